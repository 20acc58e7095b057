package com.quavetro.journal2.controllers;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.quavetro.journal2.R;
import com.quavetro.journal2.others.SPC;

/**
 * Wizard for creating, changing or removing the access password and the reset mail. Each step is a
 * ViewFlipper child; child 0 is the choice view, and its buttons remove the steps a branch does
 * not need before advancing.
 */
public class ToolkitPasswordController extends Activity implements View.OnClickListener
{
    private ViewFlipper viewFlipper;
    private TextView textViewTitle;
    private Button buttonNext;
    /**
     * Ids of the flipper children in display order. This is rebuilt after every removal, so an
     * index here is always a displayed-child index.
     */
    private int[] childViews;
    private String finalPassword;
    private String finalResetMail;
    private SPC spc; //a class to manager the shared preferences
    
    private Toast toast;  //for showing message
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.toolkit_password_view);
        
        spc=new SPC(this);
        viewFlipper=(ViewFlipper)findViewById(R.id.toolkitPasswordView_viewFlipper_total);
        // Must run before any removeChild or currentStep call, since both index into childViews.
        initializeFlipperData();
        buttonNext=(Button)findViewById(R.id.toolkitPasswordView_button_next);
        buttonNext.setOnClickListener(this);
        findViewById(R.id.toolkitPasswordView_button_cancel).setOnClickListener(this);
        textViewTitle=(TextView)findViewById(R.id.toolkitPasswordView_textView_title);
        //prepare the total step
        prepareTotalAction(viewFlipper.getChildAt(0));
        
        //initialize something
        toast=new Toast(this);
        LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toastView=inflater.inflate(R.layout.global_toast,null);
        toast.setView(toastView);
    }
    
    
    @Override
    public void onClick(View v)
    {
        // Branch buttons only remove steps and then fall through to the advance code below. Next
        // validates the current step first and returns early on bad input, so the flipper stays
        // where it is.
        switch(v.getId())
        {
            //from total step to password step
            case R.id.toolkitPasswordView_button_createAccessPassword:
                //remove the child view about confirming old password
                removeChild(R.id.toolkitPasswordView_linearLayout_oldPassword);
                break;
            //change the access password, without the mail step
            case R.id.toolkitPasswordView_button_changeAccessPassword:
                removeChild(R.id.toolkitPasswordView_linearLayout_setupMail);
                break;
            //remove the access password
            case R.id.toolkitPasswordView_button_removeAccessPassword:
                //remove the child views about setting password and mail
                removeChild(R.id.toolkitPasswordView_linearLayout_setupMail);
                removeChild(R.id.toolkitPasswordView_linearLayout_setupPassword);
                break;
            //only chang the reset mail
            case R.id.toolkitPasswordView_button_changeResetMail:
                removeChild(R.id.toolkitPasswordView_linearLayout_setupPassword);
                break;
            case  R.id.toolkitPasswordView_button_cancel:
                finish();
                return;
                
            case R.id.toolkitPasswordView_button_next:
                switch (currentStep())
                {
                    //from confirm old password step to other steps in the tree
                    case R.id.toolkitPasswordView_linearLayout_oldPassword:
                        //verify the old password
                        String oldPassword=((EditText)viewFlipper.getCurrentView()
                                .findViewById(R.id.toolkitPasswordView_editText_oldPassword)).
                                getText().toString();
                        // The typed password is compared exactly as entered, with no trimming.
                        if(! TextUtils.equals(oldPassword, (String) spc.getPreferences(SPC.stringAccessPassword)))
                        {
                            showMessage(R.drawable.global_toast_stop,
                                    getString(R.string.toolkitPasswordView_message_toast_incorrectPassword),
                                    Toast.LENGTH_LONG);
                            return;
                        }
                        else
                        {
                            //empty the old data
                            if(viewFlipper.getDisplayedChild()>=childViews.length-1)
                            {
                                spc.savePreferences(SPC.stringAccessPassword, "");
                                spc.savePreferences(SPC.stringResetMail, "");
                            }
                        }
                        break;
                    //from set password step
                    case R.id.toolkitPasswordView_linearLayout_setupPassword:
                        //get the password
                        String password=((EditText)viewFlipper.getCurrentView()
                                .findViewById(R.id.toolkitPasswordView_editText_newPassword)).
                                getText().toString();
                        //get the confirm password 
                        String passwordConfirm=((EditText)viewFlipper.getCurrentView()
                                .findViewById(R.id.toolkitPasswordView_editText_comfirmPassword)).
                                getText().toString();
                        //verify the two password
                        if(TextUtils.isEmpty(password))
                        {
                            showMessage(R.drawable.global_toast_stop, 
                                    getString(R.string.toolkitPasswordView_message_toast_emptyPassword),
                                    Toast.LENGTH_LONG);
                            return;
                        }
                        if(!TextUtils.equals(password, passwordConfirm))
                        {
                            showMessage(R.drawable.global_toast_stop, 
                                    getString(R.string.toolkitPasswordView_message_toast_differPassword),
                                    Toast.LENGTH_LONG);
                            return;
                        }
                        // The password is kept in memory until the last step; nothing is written
                        // to preferences before then.
                        finalPassword=password;
                        break;
                    case R.id.toolkitPasswordView_linearLayout_setupMail:
                        //get the email address
                        String mail=((EditText)viewFlipper.getCurrentView()
                                .findViewById(R.id.toolkitPasswordView_editText_resetMail)).
                                getText().toString().trim();
                        //get the comfirm email
                        String mailConfirm=((EditText)viewFlipper.getCurrentView()
                                .findViewById(R.id.toolkitPasswordView_editText_comfirmResetMail)).
                                getText().toString().trim();
                        //verify the email input
                        if(TextUtils.isEmpty(mail))
                        {
                            showMessage(R.drawable.global_toast_stop,
                                    getString(R.string.toolkitPasswordView_message_toast_invalidMail),
                                    Toast.LENGTH_LONG);
                            return;
                        }
                        // Mail entries are trimmed before both checks, so a value of only spaces
                        // counts as empty. Passwords are not trimmed.
                        if(!TextUtils.equals(mail, mailConfirm))
                        {
                            showMessage(R.drawable.global_toast_stop, 
                                    getString(R.string.toolkitPasswordView_message_toast_differMailAccount),
                                    Toast.LENGTH_LONG);
                            return;
                        }
                        finalResetMail=mail;
                        break;
                        
                    // Reached for the choice view itself and for -1 from currentStep; Next there
                    // closes the wizard without saving.
                    default:
                        //means that don't need to check
                        finish();
                        return;
                }
                break;
                
            default:
                break;
        }//end of switch
        //prepare the next step
        buttonNext.setEnabled(true);  //enable the next button
        //change the title of the next button
        if(viewFlipper.getDisplayedChild()>=childViews.length-2)
            buttonNext.setText(R.string.global_label_general_save);
        //the final step to save the data
        if(viewFlipper.getDisplayedChild()>=childViews.length-1)
        {
            //save the password to the sharedpreferences
            if(!TextUtils.isEmpty(finalPassword))
                spc.savePreferences(SPC.stringAccessPassword, finalPassword);
            //save the reset mail
            if(!TextUtils.isEmpty(finalResetMail))
            spc.savePreferences(SPC.stringResetMail, finalResetMail);
            //finish the operations
            showMessage(R.drawable.global_toast_done, 
                    getString(R.string.toolkitPasswordView_message_toast_saveDone),
                    Toast.LENGTH_SHORT);
            // Empty values are never written, so a branch that skipped a step keeps the stored
            // value. Only the clearing at the old-password step can blank them.
            finish();
        }
        //only move to next step
        else
        {
            // The label was switched to save above when the displayed index is at least length-2,
            // meaning the step shown next is the last. For example, with three children left,
            // leaving child 1 for child 2 turns the label to save.
            viewFlipper.showNext();
            //change the title
            switch (currentStep())
            {
                case R.id.toolkitPasswordView_linearLayout_oldPassword:
                    textViewTitle.setText(R.string.toolkitPasswordView_label_oldPassword);
                    break;
                case R.id.toolkitPasswordView_linearLayout_setupPassword:
                    textViewTitle.setText(R.string.toolkitPasswordView_label_setAccessPassword);
                    break;
                case R.id.toolkitPasswordView_linearLayout_setupMail:
                    textViewTitle.setText(R.string.toolkitPasswordView_label_setResetMail);
                    break;
       
                // Unknown ids, including -1, leave the title empty.
                default:
                    textViewTitle.setText("");
                    break;
            }
        }
    }


    /**
     * initialize data about ViewFlipper.
     * the flipper need to remove some view.
     * initializing data means storing the Id of each valid view.
     */
    private void initializeFlipperData()
    {
        int count=viewFlipper.getChildCount();
        childViews=new int[count];
        for(int i=0;i<count;i++)
        {
            childViews[i]=viewFlipper.getChildAt(i).getId();
        }
    }
    
    
    /**
     * prepare the total action such as  reset some button's state
     * @param totalView the view of the total step
     */
    private void prepareTotalAction(View totalView)
    {
        // Only one set of branches is live at a time. With no stored password only create gets the
        // listener; otherwise create is disabled and the other three get it.
        if(TextUtils.isEmpty((String)spc.getPreferences(SPC.stringAccessPassword)))
        {
            totalView.findViewById(R.id.toolkitPasswordView_button_changeResetMail).setEnabled(false);
            totalView.findViewById(R.id.toolkitPasswordView_button_removeAccessPassword).setEnabled(false);
            totalView.findViewById(R.id.toolkitPasswordView_button_changeAccessPassword).setEnabled(false);
            totalView.findViewById(R.id.toolkitPasswordView_button_createAccessPassword).setOnClickListener(this);
        }
        else
        {
            totalView.findViewById(R.id.toolkitPasswordView_button_changeResetMail).setOnClickListener(this);
            totalView.findViewById(R.id.toolkitPasswordView_button_removeAccessPassword).setOnClickListener(this);
            totalView.findViewById(R.id.toolkitPasswordView_button_changeAccessPassword).setOnClickListener(this);
            totalView.findViewById(R.id.toolkitPasswordView_button_createAccessPassword).setEnabled(false);
        }
    }
    
    /**
     * remove a view from the ViewFlipper by the view's id.
     * After removing, the stored Id will be update.
     * in order to show the next view after removing,
     * the method must be invoked before showingnext().
     */
    private void removeChild(int childId)
    {
        //look for valid view
        for(int i=0;i<childViews.length;i++)
        {
            // Only the first matching id is removed. An id already gone removes nothing, but
            // childViews is still rebuilt.
            if(childId==childViews[i])
            {
               //do removing if find it.
               viewFlipper.removeViewAt(i);
               break;
            }
        }
        //update id data
        initializeFlipperData();
    }
    
    /**
     * return the id of current step in the tree of the steps
     */
    private int currentStep()
    {
        int index=viewFlipper.getDisplayedChild();
        // An out-of-range index gives -1, which matches no step id, so callers fall to their
        // default case.
        if(index>=0&& index<childViews.length)
            return childViews[index];
        else
            return  -1;
    }
    
    
    /**
     * show some toast with the icon and the message
     */
    private void showMessage(int iconresId,String message,int duration)
    {
        // The same Toast and view serve every message; the pending one is cancelled before its
        // view is rewritten.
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
    
    
}
