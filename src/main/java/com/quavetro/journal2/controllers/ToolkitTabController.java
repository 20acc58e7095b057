/*
 * Hosts the toolkit tab, a menu of rows that each open another screen, plus a reset action. Clicks
 * on the rows go to one handler that either builds an Intent and starts it for a result, or opens
 * a confirmation dialog for reset. The same activity listens to that dialog, and confirming it
 * wipes the app's external folder and database, then restarts at StartController. Results from
 * child screens that report a data change are passed up to the parent StartController.
 */
package com.quavetro.journal2.controllers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.quavetro.journal2.R;
import com.quavetro.journal2.external.AlertDialog;
import com.quavetro.journal2.others.JournalDBHelper;
import com.quavetro.journal2.others.PR;

import java.io.File;

public final class ToolkitTabController extends Activity implements View.OnClickListener, 
        DialogInterface.OnClickListener
{
    private AlertDialog alertDialogReset;  //confirm dialog about resetting application
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.toolkit_tab);
        
        // Every row is wired to this activity; onClick tells them apart by view id.
        findViewById(R.id.toolkitTab_linearLayout_reset).setOnClickListener(this);
        findViewById(R.id.toolkitTab_linearLayout_accessPassword).setOnClickListener(this);
        findViewById(R.id.toolkitTab_linearLayout_address).setOnClickListener(this);
        findViewById(R.id.toolkitTab_linearLayout_category).setOnClickListener(this);
        findViewById(R.id.toolkitTab_linearLayout_settings).setOnClickListener(this);
        findViewById(R.id.toolkitTab_linearLayout_template).setOnClickListener(this);
        findViewById(R.id.toolkitTab_linearLayout_backup).setOnClickListener(this);
        findViewById(R.id.toolkitTab_linearLayout_recover).setOnClickListener(this);
        //the enhancing item won't be shown in the Pro version
        if(!PR.isProVersion(this))
        {
            View view=findViewById(R.id.toolkitTab_linearLayout_enhance);
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(this);
        }
    }
    
    //receive data 
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        //whether need to reflect it to the record tab.
        if(data!=null && data.getBooleanExtra(StartController.EXTRA_DATA_CHANGED_BOOLEAN, false))
        {
            // getParent() is non-null only when this activity is embedded in a host; the cast
            // assumes that host is a StartController.
            Activity parent=getParent();
            if(parent!=null)
                ((StartController)parent).setChange();
        }
    }
    
    @Override
    public void onClick(View view)
    {
        //by normally,there don't be a toast reporting ActivityNotFoundException.
        Intent intent=null;
        // Each branch either returns early (reset, or hiding the enhance row) or leaves an Intent
        // for the shared launch step below; the default case leaves it null, so nothing is
        // started.
        switch(view.getId())
        {
        //reset is associated with a confirming dialog.
        case R.id.toolkitTab_linearLayout_reset:
            showResetDialog();
            return; 
            
        case R.id.toolkitTab_linearLayout_settings:
            intent=new Intent(this, SettingsController.class);
            break;
            
        case R.id.toolkitTab_linearLayout_accessPassword:
            intent=new Intent(this, ToolkitPasswordController.class);
            break;
            
        case R.id.toolkitTab_linearLayout_template:
            intent =new Intent(this, ToolkitTemplateController.class);
            break;
            
        case R.id.toolkitTab_linearLayout_category:
            intent=new Intent(this, ToolkitCategoryController.class);
            break;
            
        case R.id.toolkitTab_linearLayout_address:      
            intent=new Intent(this,ToolkitAddressController.class);
            break;
            
        case R.id.toolkitTab_linearLayout_backup:
            intent=new Intent(this, ToolkitBackupController.class);
            break;
            
        case R.id.toolkitTab_linearLayout_recover:
            intent=new Intent(this, ToolkitRecoverController.class);
            break;
            
        case R.id.toolkitTab_linearLayout_enhance:
            // Re-checks Pro status at click time, so a row shown at creation is hidden if the
            // build has since become Pro.
            if(PR.isProVersion(this))
            {
                view.setVisibility(View.GONE);
                return;
            }
            intent=PR.prepareProIntent();
            break;
            
        default:
            break;
        }
        if(null!=intent)
        {
            try
            {
                // Every screen is started with request code 0, so onActivityResult tells results
                // apart only by the changed-data extra.
                startActivityForResult(intent, 0);
            }catch(ActivityNotFoundException e)
            {
                //no activity can handle the intent.
            }
        }
    }
    
    //create the dialog about confirming resetting application
    private void showResetDialog()
    {
        // The dialog is built once and reused on later resets; this activity is the positive
        // button's listener, and cancel has none.
        if(null==alertDialogReset)
        {
            alertDialogReset=new AlertDialog.Builder(this).setPositiveButton
                    (R.string.toolkitView_label_button_resetEverything, this).
                    setPositiveButtonType(1).
                    setNegativeButton(R.string.global_label_general_cancel, null).create();
        }
        alertDialogReset.show();
    }
    
    //reset the application
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Only the reset dialog is handled here. The identity check keeps any other dialog using
        // this listener from triggering the wipe.
        if(dialog==alertDialogReset)
        {
          //remove all files in external memory 
            PR.removeFolder(new File(PR.getSDcardPath()+PR.HOME_STRUCTURE_ROOT)); 
            //remove the database in phone memory
            File databaseFile=getDatabasePath(JournalDBHelper.DB_NAME); 
            // The boolean result of delete() is ignored, so a failed deletion still goes on to the
            // restart.
            databaseFile.delete();    
            //restart the start Activity
            Intent intent=new Intent(this,StartController.class);
            startActivity(intent); 
            //finish current activity.
            finish();
        }
    }
    
}
