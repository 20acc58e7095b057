/*
 * Shows the customised categories with their icons and lets the user add, edit or delete them. The
 * position that was tapped is stored as the list's tag: a row's position, or null when the footer
 * "add" row was tapped. The context menu, the edit dialog and the delete dialog all read that tag.
 * One shared Category object carries the data being edited. An icon chosen through an external
 * crop picker gets rounded corners and is put into both that object and the dialog's button. A
 * successful save reloads the list and sets RESULT_OK with a data-changed extra for the caller.
 */
package com.quavetro.journal2.controllers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavetro.journal2.R;
import com.quavetro.journal2.entities.Category;
import com.quavetro.journal2.external.AlertDialog;
import com.quavetro.journal2.others.DataCentre;

public final class ToolkitCategoryController extends Activity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener, DialogInterface.OnClickListener
{
    
    /**
     * Item ids of the context menu, handled in onContextItemSelected. The cancel item only closes
     * the menu.
     */
    private final static int CONTEXT_CMD_EDIT = 0;
    private final static int CONTEXT_CMD_DELETE = 1;
    private final static int CONTEXT_CMD_CANCEL = 3;
    
    
    private ListView list;
    private ListAdapter listAdapter;
    
    private DataCentre box;
    /**
     * Scratch object shared by the add, edit, delete and icon paths. Each of them overwrites the
     * fields it needs before use.
     */
    private Category category;
    /**
     * Created once, on first use. Its name field and icon button are kept as tags so later calls
     * can reach them without a view lookup.
     */
    private AlertDialog alertDialogEdit;
    private AlertDialog alertDialogConfirm;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.global_toolkit_common_view);
        
        
        category = new Category();
        
        box = new DataCentre(this);
        listAdapter = new ListAdapter(this);
        
        list = (ListView)findViewById(R.id.globalToolkitCommonView_listView_list);
        // The footer is added before setAdapter and always sits at the last position. The list
        // count is therefore the number of categories plus one, which the last-position checks
        // rely on.
        list.addFooterView(LayoutInflater.from(this).inflate(R.layout.global_list_footer_add, null));
        list.setAdapter(listAdapter);
        
        refreshCategory(box);
        
        list.setOnItemClickListener(this);
        list.setOnItemLongClickListener(this);
        
        ((TextView)findViewById(R.id.globalToolkitCommonView_textView_title)).setText(R.string.toolkitCategoryView_label_title);

        // Registration allows onItemClick to open the context menu with openContextMenu.
        registerForContextMenu(list);
    }
    
    @Override
    protected void onDestroy()
    {
        
        if (box != null)
        {
            box.close();
            box = null;
        }
        
        super.onDestroy();
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        boolean result = true;
        
        switch (item.getItemId())
        {
            case CONTEXT_CMD_EDIT:
                showEditDialog();
            
                break;
            
            case CONTEXT_CMD_DELETE:
                showConfirmDialog();
                
                break;
                
            case CONTEXT_CMD_CANCEL:
                break;
                
            default:
                result = super.onContextItemSelected(item);
        }
        
        return result;
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        // No menu for the footer row, the last position.
        if ((Integer)list.getTag() != list.getCount() - 1)
        {
            menu.add(Menu.NONE, CONTEXT_CMD_EDIT, Menu.NONE, R.string.global_label_general_edit);
            menu.add(Menu.NONE, CONTEXT_CMD_DELETE, Menu.NONE, R.string.global_label_general_delete);
            menu.add(Menu.NONE, CONTEXT_CMD_CANCEL, Menu.NONE, R.string.global_label_general_cancel);

            super.onCreateContextMenu(menu, v, menuInfo);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A cancelled picker is ignored.
        if (resultCode == Activity.RESULT_CANCELED)
        {}
        else
        {
            
            Bundle extrasData = data.getExtras();
            
            if (extrasData == null)
            {}
            else
            {
                // The picker returns the bitmap in this extra because onClick asked for
                // return-data.
                Bitmap iconFetch = (Bitmap) extrasData.getParcelable("data");
                
                if (iconFetch == null)
                {}
                else
                {
                    // clip the picked image to rounded corners
                    RectF rect = new RectF(0, 0, iconFetch.getWidth(), iconFetch.getHeight());
                    Bitmap mask = Bitmap.createBitmap(iconFetch.getWidth(), iconFetch.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvasMask = new Canvas(mask);
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setColor(Color.RED);
                    // Only the alpha of the mask matters, not its colour. It is opaque inside a
                    // rectangle with 8-pixel corner radii and transparent outside it.
                    canvasMask.drawRoundRect(rect, 8, 8, paint);
                    // DST_IN keeps the picture's pixels only where the mask is opaque, so the
                    // corners become transparent.
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

                    // ARGB_8888 has an alpha channel, so the transparent corners survive in the
                    // result.
                    Bitmap result = Bitmap.createBitmap(iconFetch.getWidth(), iconFetch.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(result);
                    canvas.drawBitmap(iconFetch, 0, 0, null);
                    canvas.drawBitmap(mask, 0, 0, paint);

                    // Only held on the scratch category. It is written to the database when the
                    // edit dialog's save button is pressed.
                    category.icon = result;
                    ((ImageButton)alertDialogEdit.getTag(R.id.toolkitCategoryViewDialogEdit_imageButton_icon)).setImageBitmap(result);
                }
                
                super.onActivityResult(requestCode, resultCode, data);
            }
        }

    }
    
    /**
     * fetchCustomized fills the one-element outer arrays as out parameters. If it returns false,
     * the adapter keeps its old data, but it is still notified.
     */
    private void refreshCategory(DataCentre box)
    {
        String[][] names = new String[1][];
        Long[][] ids = new Long[1][];
        
        if (Category.fetchCustomized(names, ids, box))
        {
            // Icons are loaded one per id, so the three arrays share each index.
            Bitmap[] icons = new Bitmap[ids[0].length];
            for (int i = 0; i < ids[0].length; i++)
            {
                icons[i] = Category.getIcon(this, box, ids[0][i]);
            }
           listAdapter.reset(names[0], ids[0], icons);
        }
        
        listAdapter.notifyDataSetChanged();
    }
    
    private void showConfirmDialog()
    {
        if (alertDialogConfirm == null)
            alertDialogConfirm = new AlertDialog.Builder(this).setPositiveButton(R.string.toolkitCategoryView_label_button_deleteCategory, this).setNegativeButton(R.string.global_label_general_cancel, null).create();

        alertDialogConfirm.show();
    }
    
    private void showEditDialog()
    {
        ImageButton imageButtonIcon;
        EditText editTextName;
        if (alertDialogEdit == null)
        {
            View view = LayoutInflater.from(this).inflate(R.layout.toolkit_category_view_dialog_edit, null);
            imageButtonIcon = (ImageButton) view.findViewById(R.id.toolkitCategoryViewDialogEdit_imageButton_icon);
            imageButtonIcon.setOnClickListener(this);
            editTextName = (EditText) view.findViewById(R.id.toolkitCategoryViewDialogEdit_editText_name);
            alertDialogEdit = new AlertDialog.Builder(this)
                    .setFloating(true)
                    .setTitle(R.string.toolkitCategoryView_label_dialog_editCategory)
                    .setView(view)
                    .setPositiveButton(R.string.global_label_general_save, this)
                    .setNegativeButton(R.string.global_label_general_cancel, null).create();
            
            alertDialogEdit.setTag(R.id.toolkitCategoryViewDialogEdit_editText_name, editTextName);
            alertDialogEdit.setTag(R.id.toolkitCategoryViewDialogEdit_imageButton_icon, imageButtonIcon);
        }
        else
        {
            editTextName = (EditText) alertDialogEdit.getTag(R.id.toolkitCategoryViewDialogEdit_editText_name);
            imageButtonIcon = (ImageButton) alertDialogEdit.getTag(R.id.toolkitCategoryViewDialogEdit_imageButton_icon);
        }
        
        // A null tag means the add path, which starts from id -1, the default icon and an empty
        // name.
        Object index = list.getTag();
        if (index == null)
        {
            category.id = -1;
            category.icon = BitmapFactory.decodeResource(getResources(), R.drawable.global_category_unknown);
            category.name = "";
        }
        else
        {
            // getItemAtPosition returns the adapter's Long id for that row.
            category.id = (Long)list.getItemAtPosition((Integer)index);
            // If the category cannot be reloaded, the dialog is not shown.
            if (!category.reload(box))
                return;
        }
        
        imageButtonIcon.setImageBitmap(category.icon);
        editTextName.setText(category.name);
        
        alertDialogEdit.show();
    }
    
    @Override
    public void onClick(View v)
    {
        
        // The only view that uses this listener is the icon button in the edit dialog.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        
        // The minimum size of a built-in category drawable is used as the crop aspect ratio and
        // output size, so picked icons match the built-in ones.
        Drawable drawable = getResources().getDrawable(R.drawable.global_category_daily);
        int w = drawable.getMinimumWidth();
        int h = drawable.getMinimumHeight();
        
        intent.putExtra("aspectX", w);
        intent.putExtra("aspectY", h);
        
        intent.putExtra("outputX", w);
        intent.putExtra("outputY", h);
        intent.putExtra("return-data", true);
        try
        {
            // onActivityResult does not check this request code.
            startActivityForResult(intent, 0);
        }
        catch (ActivityNotFoundException e)
        {
            Toast.makeText(this, R.string.global_message_toast_intentNotFound,
                    Toast.LENGTH_LONG).show();
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The parent is the list, so this tag is the one that the menu and the dialogs read.
        parent.setTag(position);
        // The last position is the footer, which is the add action.
        if ((parent.getCount() - 1) == position)
        {
            parent.setTag(null);
            showEditDialog();
        }
        else
        {
            openContextMenu(parent);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Returning true marks the long press as handled, so the context menu is opened only
        // through onItemClick.
        onItemClick(parent, view, position, id);
        return true;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        
        // Both dialogs send their clicks here. The check on which dialog was clicked decides
        // between delete and save, and only their positive buttons have this listener.
        if (dialog == alertDialogConfirm)
        {
            
            Object index = list.getTag();
            if (index != null)
            {
                category.id = (Long)listAdapter.getItem((Integer)index);
                if (category.delete(box, false))
                {
                    refreshCategory(box);
                }
            }
        }
        else if (dialog == alertDialogEdit)
        {
            // Only the name is read from the dialog. The icon is already on the category, from
            // reload, from the default, or from the picker.
            category.name = ((EditText)alertDialogEdit.getTag(R.id.toolkitCategoryViewDialogEdit_editText_name)).getText().toString();
            if(category.save(box, false, -1))
            {
                refreshCategory(box);
                
                Intent intent = new Intent();
                intent.putExtra(StartController.EXTRA_DATA_CHANGED_BOOLEAN, true);
                // Set only after a successful save, not after a delete, so the caller learns that
                // the categories changed.
                setResult(Activity.RESULT_OK, intent);
            }
        }
    }

    /**
     * Holds three parallel arrays that share an index: the name, the id and the icon of each
     * category.
     */
    private class ListAdapter extends BaseAdapter
    {

        // data
        String[] names;
        Long[] ids;
        Bitmap[] icons;
        
        // UI
        LayoutInflater factory;
        
        /**
         * Does not notify the list. refreshCategory does that after calling it.
         */
        public void reset(String[] names, Long[] ids, Bitmap[] icons)
        {
            this.names = names;
            this.ids = ids;
            this.icons = icons;
        }

        public ListAdapter(Context context)
        {
            factory = LayoutInflater.from(context);
        }

        @Override
        public int getCount()
        {
            // Before the first reset there are no arrays, so the list shows only the footer.
            return ids == null ? 0 : ids.length;
        }

        @Override
        public Object getItem(int position)
        {
            return ids[position];
        }

        @Override
        public long getItemId(int position)
        {
            return ids[position];
        }
        
        @Override
        public int getItemViewType(int position)
        {
            // Even and odd rows get separate view types, so a recycled view always comes back with
            // the right stripe. That is why the background only needs to be set when a row view is
            // inflated.
            return position % 2;
        }
        
        @Override
        public int getViewTypeCount()
        {
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View myView;
            ViewHolder myViewHolder;
            if (convertView == null)
            {
                myView = factory.inflate(R.layout.toolkit_category_view_node_list, null);
                myView.setBackgroundResource(getItemViewType(position) == 0 ? R.drawable.global_selector_list_node_even : R.drawable.global_selector_list_node_odd);
                
                myViewHolder = new ViewHolder();
                myViewHolder.icon = (ImageView) myView.findViewById(R.id.toolkitCategoryViewNodeList_imageView_icon);
                myViewHolder.name = (TextView) myView.findViewById(R.id.toolkitCategoryViewNodeList_textView_name);

                myView.setTag(myViewHolder);
            }
            else
            {
                myView = convertView;
                myViewHolder = (ViewHolder) myView.getTag();
            }
            
            // The holder set at inflation saves a findViewById for every row that is bound.
            myViewHolder.icon.setImageBitmap(icons[position]);
            myViewHolder.name.setText(names[position]);

            return myView;
        }

        private class ViewHolder
        {
            ImageView icon;
            TextView name;
        }
    }
    
}
