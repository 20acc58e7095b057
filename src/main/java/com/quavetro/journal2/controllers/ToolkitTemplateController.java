/*
 * Lists stored templates with an "add" footer row and lets the user create, edit or delete them.
 * Any tap or long press on a row records its position in the ListView's tag. Then either the
 * editor opens (footer) or a context menu appears, and that menu and the delete dialog later read
 * the same tag. Whenever the editor returns, the list is reloaded from DataCentre with the
 * one-element-array out parameters of Template.fetchAll. Non-Pro builds may create a template only
 * while none exist.
 */
package com.quavetro.journal2.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavetro.journal2.R;
import com.quavetro.journal2.entities.Template;
import com.quavetro.journal2.entities.UMIntents;
import com.quavetro.journal2.external.AlertDialog;
import com.quavetro.journal2.others.DataCentre;
import com.quavetro.journal2.others.PR;

public final class ToolkitTemplateController  extends Activity implements AdapterView.OnItemClickListener,
        DialogInterface.OnClickListener, AdapterView.OnItemLongClickListener
{
    private DataCentre box;           //database API    
    private TextAdapter listAdapter;
    private ListView list;
    private Toast toast;  //for showing message
    private AlertDialog alertDialogConfirm;  //confirmation of deleting template
    /**
     * Context menu item ids; the value 2 is simply not used.
     */
    private static final int CONTEXT_CMD_EDIT=0;
    private static final int CONTEXT_CMD_DELETE=1;
    private static final int CONTEXT_CMD_CANCEL=3;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.global_toolkit_common_view);
        
        box=new DataCentre(this);
        toast=new Toast(this);
        LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        toast.setView(inflater.inflate(R.layout.global_toast,null));
        list=(ListView)findViewById(R.id.globalToolkitCommonView_listView_list);
        // The footer is always the last row, so its position is getCount()-1; the click and
        // context-menu code rely on this.
        list.addFooterView(LayoutInflater.from(this).inflate(R.layout.global_list_footer_add, null));
        // The adapter starts empty and is filled by refreshTemplate just below.
        listAdapter=new TextAdapter(this, null, null);
        list.setAdapter(listAdapter);
        // refreshTemplate only resets the adapter's data, so notifyDataSetChanged must follow for
        // the list to redraw.
        refreshTemplate(box);
        listAdapter.notifyDataSetChanged();
        list.setOnItemClickListener(this);
        list.setOnItemLongClickListener(this);//for modifying template
        ((TextView)findViewById(R.id.globalToolkitCommonView_textView_title)).
                setText(R.string.toolkitTemplateView_label_title);
        //enable the context menu
        registerForContextMenu(list);
    }
    
    /**
     * show some toast with the icon and the message
     */
    public void showMessage(int iconresId,String message,int duration)
    {
        // Cancelling first lets a new message replace one still on screen, since the single Toast
        // and its inflated view are reused.
        toast.cancel();
        View view=toast.getView();
        //set text
        TextView textMessage=(TextView)view.findViewById(R.id.globalToastView_textView_message);
        textMessage.setText(message);
        //set icon
        ImageView imageIcon=(ImageView)view.findViewById(R.id.globalToastView_imageView_icon);
        imageIcon.setImageResource(iconresId);
        toast.setDuration(duration);
        //show
        toast.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Reloads on every return from the editor whatever the result code, so creates and edits
        // both appear.
        refreshTemplate(box);
        listAdapter.notifyDataSetChanged();
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    //===========================literacy data processing============================
    //fetching all templates from the database
    private void refreshTemplate(DataCentre db)
    {
        // Each array is a one-slot holder that fetchAll fills through element 0. If it returns
        // false, the adapter keeps its previous contents.
        String[][] names=new String[1][];
        Long[][] ids=new Long[1][];
        if(Template.fetchAll(names, ids,db))
            listAdapter.reset(names[0], ids[0]);
    }
    /*==================activity's list data processing ends=========================*/
    
    //========================== list operations : click, long-click  ============================
    //Binding right click menu.
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        //no menu for the footer item
        if((Integer)list.getTag()!=list.getCount()-1)
        {
            // The tag holds the row position stored by onItemClick. With two templates plus the
            // footer, getCount() is 3, so positions 0 and 1 get this menu and position 2 (the
            // footer) gets none.
            menu.add(Menu.NONE, CONTEXT_CMD_EDIT, Menu.NONE, R.string.global_label_general_edit);
            menu.add(Menu.NONE, CONTEXT_CMD_DELETE, Menu.NONE, R.string.global_label_general_delete);
            menu.add(Menu.NONE, CONTEXT_CMD_CANCEL, Menu.NONE, R.string.global_label_general_cancel);
            super.onCreateContextMenu(menu, v, menuInfo);
        }
    }
    
    //finish the right click operation
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
        case CONTEXT_CMD_DELETE:          
            showConfirmDialog();     
            return true;
            
        case CONTEXT_CMD_EDIT:
            // The tag is the row position. getUnderlyingData maps it to the template's Long id,
            // which the editor receives under the "id" extra.
            Object tag=list.getTag();  
            if(null==tag)//no item selected
                return true;
            Intent intent=new Intent(this,EditController.class);
            intent.setAction(UMIntents.ACTION_UPDATE_TEMPLATE);
            intent.putExtra("id", (Long)listAdapter.getUnderlyingData(((Integer)tag).intValue()));
            startActivityForResult(intent,0);
            return true;
            
        case CONTEXT_CMD_CANCEL:
            return true;
            
        default:
            return super.onContextItemSelected(item);
        }
    }
    
    //create the dialog to confirm deleting template
    private void showConfirmDialog()
    {
        // Built once and reused; this activity handles only the positive button, so cancel does
        // nothing.
        if(null==alertDialogConfirm)
        {
            alertDialogConfirm=new AlertDialog.Builder(this).setPositiveButton
                    (R.string.toolkitTemplateView_label_button_deleteTemplate, this).
                    setNegativeButton(R.string.global_label_general_cancel, null).create();
        }
        alertDialogConfirm.show();
    }
    

    //clicking a item
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
       //behavior of normal clicking is same as long-clicking. 
       adapterView.setTag(position);
       //enter the creation mode when the footer is clicked
       if(adapterView.getCount()-1==position)
       {
           //verify whether is allowed to create more
           if(adapterView.getCount()>1&& !PR.isProVersion(this))
           {
               showMessage(R.drawable.global_toast_stop,
                       getString(R.string.global_message_toast_enhancingRequired),
                       Toast.LENGTH_LONG);
           }
           else
           {
               Intent intent=new Intent(this,EditController.class);
               intent.setAction(UMIntents.ACTION_CREATE_TEMPLATE);
               startActivityForResult(intent,0);
           }
       }
       //enter the context menu mode
       else
       {
           adapterView.showContextMenu();
       }
    }
    
    //delete the selected template
    @Override
    public void onClick(DialogInterface dialogInterface, int which)
    {
            // Only the positive delete button reaches this method, and it uses the position left
            // in the tag by the last row click.
            Object tag=list.getTag();
            if(null==tag)
                return;
            Template template=new Template();
            template.id=(Long)listAdapter.getUnderlyingData((Integer)tag);
            // The template is deleted by id alone; a Template with only its id set is enough here.
            template.delete(box, false);
            refreshTemplate(box); //refresh the list after deleting
            listAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View clickedView, int position,
            long id)
    {
        // Returning true consumes the long press after it behaves exactly like a tap.
        onItemClick(adapterView, clickedView, position, id);
        return true;
    }
    /*==================activity's list action processing ends=======================*/
}
