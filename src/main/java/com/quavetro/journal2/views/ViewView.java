/*
 * Shows one journal entry on screen for an activity cast to ViewController and a model cast to
 * ViewModel. Entry details fill the top icons and the date. The model splits the entry text into
 * pages, which appear in two LinedTextView pages that take turns inside a ViewFlipper: the page
 * off screen receives the new text, then the flipper slides to it. The media panel and the flipper
 * swap places for media browsing. The location, delete and weather dialogs are built on first use
 * and kept for later calls.
 */
package com.quavetro.journal2.views;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.quavetro.journal2.R;
import com.quavetro.journal2.controllers.ViewController;
import com.quavetro.journal2.entities.Entry;
import com.quavetro.journal2.entities.Media;
import com.quavetro.journal2.entities.Weather;
import com.quavetro.journal2.external.AlertDialog;
import com.quavetro.journal2.models.ViewModel;
import com.quavetro.journal2.others.LinedTextView;
import com.quavetro.journal2.others.PR;
import com.quavetro.journal2.others.SPC;
import com.quavetro.journal2.parent.ModelParent;
import com.quavetro.journal2.parent.ViewParent;

public final class ViewView extends ViewParent {

    private LinearLayout linearLayoutTop, linearLayoutMediaPanel;
    private ImageView imageViewPreview, imageViewMood, imageViewCategory, imageViewAddress, imageViewWeather;
    private ViewFlipper viewFlipper;
    private TextView textViewComment, textViewDate;
    private Gallery galleryMedia;
    private LinedTextView linedTextViewContentLeft;
    private LinedTextView linedTextViewContentRight;

    /**
     * Each dialog stays null until its show method first runs, then is kept and reused on every
     * later call.
     */
    private AlertDialog alertDialogLocation, alertDelete, alertDialogWeather;

    /**
     * The two reject animations are loaded in initializeWidgets, while the four slide animations
     * stay null until the first page turn in their direction loads them.
     */
    private Animation animationLeftReject, animationRightReject, animationLeftIn, animationLeftOut, animationRightIn, animationRightOut;

    public ViewView(Activity controller, ModelParent model) {
        super(controller, model);
    }

    /**
     * requestWindowFeature has to run before setContentView, because the platform refuses window
     * features once content has been set.
     */
    @Override
    public void initializeWidgets() {

        // Hide the title bar
        controller.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Get the layout
        controller.setContentView(R.layout.view_view);

        // Mood image view
        imageViewMood = (ImageView) controller.findViewById(R.id.viewView_imageView_mood);
        // Every click on the icons and the preview goes to the activity cast to ViewController, so
        // any other activity type fails here with a ClassCastException.
        imageViewMood.setOnClickListener((ViewController) controller);

        imageViewAddress = (ImageView) controller.findViewById(R.id.viewView_imageView_address);
        imageViewAddress.setOnClickListener((ViewController) controller);

        imageViewCategory = (ImageView) controller.findViewById(R.id.viewView_imageView_category);
        imageViewCategory.setOnClickListener((ViewController) controller);

        imageViewWeather = (ImageView) controller.findViewById(R.id.viewView_imageView_weather);
        imageViewWeather.setOnClickListener((ViewController) controller);

        imageViewPreview = (ImageView) controller.findViewById(R.id.viewView_imageView_preview);
        imageViewPreview.setOnClickListener((ViewController) controller);

        // Maximum category icon size
        Drawable categoryIcon = controller.getResources().getDrawable(R.drawable.global_category_daily);
        // The daily category drawable serves as the size limit for every category bitmap later set
        // on this icon.
        imageViewCategory.setMaxHeight(categoryIcon.getMinimumHeight());
        imageViewCategory.setMaxWidth(categoryIcon.getMinimumWidth());

        // Date info
        textViewDate = (TextView) controller.findViewById(R.id.viewView_textView_date);

        // Media info
        textViewComment = (TextView) controller.findViewById(R.id.viewView_textView_mediaComment);
        linearLayoutMediaPanel = (LinearLayout) controller.findViewById(R.id.viewView_linearLayout_mediaPanel);

        // Entry content
        viewFlipper = (ViewFlipper) controller.findViewById(R.id.viewView_viewFlipper_content);
        // Both pages are built in code with the same serif 18 text and the controller as size
        // listener, so either page can take the other's role after a flip.
        linedTextViewContentLeft = new LinedTextView(controller);
        linedTextViewContentLeft.setTypeface(Typeface.SERIF);
        linedTextViewContentLeft.setTextSize(18);
        linedTextViewContentLeft.setOnSizeChangedListener((ViewController)controller);

        linedTextViewContentRight = new LinedTextView(controller);
        linedTextViewContentRight.setTypeface(Typeface.SERIF);
        linedTextViewContentRight.setTextSize(18);
        linedTextViewContentRight.setOnSizeChangedListener((ViewController)controller);

        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        // getCurrentText and getOtherText treat left as child 0 and right as child 1, which
        // matches this add order.
        viewFlipper.addView(linedTextViewContentLeft, lp);
        viewFlipper.addView(linedTextViewContentRight, lp);

        // Top area
        linearLayoutTop = (LinearLayout) controller.findViewById(R.id.viewView_linearLayout_top);

        // Media gallery
        galleryMedia = (Gallery) controller.findViewById(R.id.viewView_gallery_medias);
        galleryMedia.setOnItemClickListener((ViewController) controller);

        // Reject animations are loaded up front because they play on the page already shown
        // whenever a page turn is refused.
        animationLeftReject = AnimationUtils.loadAnimation(controller, R.anim.view_page_left_reject);
        animationRightReject = AnimationUtils.loadAnimation(controller, R.anim.view_page_right_reject);
    }

    /**
     * Refreshes icons, page style and date without touching the page text; showEntry calls it
     * before the pages are formatted, and both pages get the same style so a flip looks seamless.
     */
    public void fillEntryInfo(Entry entry) {

        // Category
        imageViewCategory.setImageBitmap(((ViewModel) model).getCategoryIcon(entry.category));

        // Weather info (IMPOSSIBLE_TEMP marks a missing temperature)
        if(entry.temperature != Weather.IMPOSSIBLE_TEMP) {
            // For example, a stored temperature of 12 shows the icon picked from the weather icon
            // code and the entry date; IMPOSSIBLE_TEMP hides the icon but keeps its space, since
            // INVISIBLE does not collapse the layout.
            imageViewWeather.setVisibility(ImageView.VISIBLE);
            imageViewWeather.setImageResource(Weather.getAbstractWeatherIcon(entry.weatherIcon, entry.date));
        }
        else {
            imageViewWeather.setVisibility(ImageView.INVISIBLE);
        }

        // The weather icon is clickable only when a temperature is present, the same test that
        // decides whether it is shown.
        imageViewWeather.setClickable(entry.temperature != Weather.IMPOSSIBLE_TEMP);

        // The address icon is clickable only when the entry has a location; a latitude and
        // longitude of exactly 0.0, 0.0 is treated as having none.
        imageViewAddress.setClickable(entry.latitude != 0.0 || entry.longitude != 0.0);

        // Mood
        imageViewMood.setImageBitmap(((ViewModel) model).getMoodIcon(entry.mood));

        // Address
        imageViewAddress.setVisibility(((entry.latitude == 0.0) && (entry.longitude == 0.0)) ? ImageView.INVISIBLE : ImageView.VISIBLE);

        // Text font & size
        linedTextViewContentLeft.setStyle(((ViewModel) model).getEntryStyle(entry.style));
        linedTextViewContentRight.setStyle(((ViewModel) model).getEntryStyle(entry.style));

        // Date info
        textViewDate.setText(((ViewModel) model).getDate(entry.date));
    }

    /**
     * Only the top area's visibility is read. When it is visible, both it and the gallery go GONE
     * and give their space to the content; otherwise both come back, so the gallery always follows
     * the top area.
     */
    public void toggleMaxArea() {
        boolean areaMax = (linearLayoutTop.getVisibility() == ViewGroup.VISIBLE);
        linearLayoutTop.setVisibility(areaMax ? ViewGroup.GONE : ViewGroup.VISIBLE);
        galleryMedia.setVisibility(areaMax ? ViewGroup.GONE : ViewGroup.VISIBLE);
    }

    /**
     * When the media panel is visible it is hidden and the page flipper shown; otherwise the panel
     * is shown and the flipper hidden.
     */
    public void toggleDisplayMode() {
        boolean mediaMode = isMediaMode();
        linearLayoutMediaPanel.setVisibility(mediaMode ? ViewGroup.GONE : ViewGroup.VISIBLE);
        viewFlipper.setVisibility(mediaMode ?  ViewGroup.VISIBLE : ViewGroup.GONE);
    }

    /**
     * Media mode is read straight from the panel's visibility rather than kept in a separate
     * field.
     */
    public boolean isMediaMode() {
        return (linearLayoutMediaPanel.getVisibility() == ViewGroup.VISIBLE);
    }

    /**
     * A null media leaves the preview, its comment and its tag as they were.
     */
    public void displayMedia(Media media) {
        if(media != null) {
            // Set thumbnail
            imageViewPreview.setImageBitmap(media.getThumbnail(Media.FILE_TYPE_PREVIEW, controller));

            // Set thumbnail comment
            textViewComment.setText(media.comment);

            // Store media
            imageViewPreview.setTag(media);
        }
    }

    public void setGalleryAdapter(BaseAdapter adapter) {
        galleryMedia.setAdapter(adapter);
    }

    /**
     * Returns the page off screen: displayed child 0 gives right, and any other index gives left,
     * so child 1 gives left.
     */
    private LinedTextView getOtherText() {
        return (viewFlipper.getDisplayedChild() == 0) ? linedTextViewContentRight : linedTextViewContentLeft;
    }

    /**
     * Returns the page on screen: child 1 gives right and anything else gives left, the mirror of
     * getOtherText.
     */
    private LinedTextView getCurrentText() {
        return (viewFlipper.getDisplayedChild() == 1) ? linedTextViewContentRight : linedTextViewContentLeft;
    }

    /**
     * The new page is written into the hidden page before the flip, so the slide already shows it
     * coming in. With two children the flipper wraps, so the hidden page is always the one that
     * enters. The left-slide animations are set again each time because showPreviousPage may have
     * left the right-slide pair installed.
     */
    public void showNextPage() {
        if(((ViewModel)model).hasNextPage()) {
            getOtherText().setText(((ViewModel)model).getNextPage());
            prepareNextPageAnimation();
            viewFlipper.showNext();
        }
        else {
            // There is no page or just one page.
            viewFlipper.getCurrentView().startAnimation(animationLeftReject);
        }
    }

    /**
     * Mirror of showNextPage, using the previous page and the right-slide animations.
     */
    public void showPreviousPage() {
        if(((ViewModel)model).hasPreviousPage()) {
            getOtherText().setText(((ViewModel)model).getPreviousPage());
            preparePreviousPageAnimation();
            viewFlipper.showPrevious();
        }
        else {
            // There is no page or just one page.
            viewFlipper.getCurrentView().startAnimation(animationRightReject);
        }
    }

    /**
     * A null entry changes nothing. The content must reach the model before formatPages splits it
     * using the pages' line width, line count and paint. The first page then goes into the page
     * now on screen, without a flip, and the -1 arguments are passed through to LinedTextView
     * unchanged.
     */
    public void showEntry(Entry entry) {
        if(entry != null) {
            // Display the info of this entry
            fillEntryInfo(entry);

            // Display the content of this entry
            ((ViewModel)model).setPagesContent(entry.content);
            ((ViewModel)model).formatPages(getLineWidth(-1), getMaxLineCount(-1), getTextPaint());
            getCurrentText().setText(((ViewModel)model).getCurrentPage());
        }
    }

    public void showNextEntry() {
        // The && keeps prepareNextEntry from running when hasNextEntry is false, and the entry is
        // shown only if preparing returns true, so a failed prepare leaves the current entry on
        // screen.
        if(((ViewModel)model).hasNextEntry() && ((ViewModel)model).prepareNextEntry()) {
            showEntry(((ViewModel)model).getEntry());
        }
    }

    public void showPreviousEntry() {
        // Same short-circuit as showNextEntry, for the previous entry.
        if(((ViewModel)model).hasPreviousEntry() && ((ViewModel)model).preparePreviousEntry()) {
            showEntry(((ViewModel)model).getEntry());
        }
    }

    /**
     * Asks the left page first and falls back to the right page when the result is zero or less;
     * for example, left 0 and right 14 gives 14, and the height goes to both unchanged.
     */
    public int getMaxLineCount(int height) {
        int maxLineCount = linedTextViewContentLeft.getMaxLineCount(height);
        if(maxLineCount <= 0) {
            maxLineCount = linedTextViewContentRight.getMaxLineCount(height);
        }
        return maxLineCount;
    }

    /**
     * Asks in the opposite order to getMaxLineCount, right page first and left on zero or less,
     * and if both give zero or less the left page's value is returned.
     */
    public int getLineWidth(int width) {
        int lineWidth = linedTextViewContentRight.getLineWidth(width);
        if(lineWidth <= 0) {
            lineWidth = linedTextViewContentLeft.getLineWidth(width);
        }
        return lineWidth;
    }

    /**
     * Only the left page's paint is returned; both pages share typeface, size and style, so it
     * stands for either page when the model measures text.
     */
    public TextPaint getTextPaint() {
        return linedTextViewContentLeft.getPaint();
    }

    // Set current page content, used by model to format the pages
    public void fillPage(CharSequence text) {
        ((LinedTextView)viewFlipper.getCurrentView()).setText(text);
    }

    /**
     * Unlike showNextPage, it neither checks for a page nor advances: it copies the model's
     * current page into the hidden page and slides to it with the left-slide animation.
     */
    public void showFirstPage() {
        getOtherText().setText(((ViewModel)model).getCurrentPage());
        prepareNextPageAnimation();
        viewFlipper.showNext();
    }

    /**
     * Checking only the in-animation is enough, because its out-partner is always loaded together
     * with it.
     */
    private void prepareNextPageAnimation() {
        if(animationLeftIn == null) {
            animationLeftIn = AnimationUtils.loadAnimation(controller, R.anim.view_flipper_left_in);
            animationLeftOut = AnimationUtils.loadAnimation(controller, R.anim.view_flipper_left_out);
        }
        viewFlipper.setInAnimation(animationLeftIn);
        viewFlipper.setOutAnimation(animationLeftOut);        
    }

    /**
     * Same lazy loading as prepareNextPageAnimation, for the right-slide pair.
     */
    private void preparePreviousPageAnimation() {
        if(animationRightIn == null) {
            animationRightIn = AnimationUtils.loadAnimation(controller, R.anim.view_flipper_right_in);
            animationRightOut = AnimationUtils.loadAnimation(controller, R.anim.view_flipper_right_out);
        }
        viewFlipper.setInAnimation(animationRightIn);
        viewFlipper.setOutAnimation(animationRightOut);
    }

    /**
     * Shows the entry's written address and coordinates; the dialog keeps its text view as its tag.
     */
    public void showLocationDetails() {
        // The dialog is built only on the first call; later calls reuse it and just replace its
        // text.
        if(alertDialogLocation == null) {
            TextView textLocation = (TextView) LayoutInflater.from(controller).inflate(R.layout.view_view_dialog_location, null);
            alertDialogLocation = new AlertDialog.Builder(controller)
            .setFloating(true)
            .setPositiveButton(R.string.global_label_general_ok, null)
            .setView(textLocation)
            .create();
            alertDialogLocation.setTag(textLocation);
        }

        // The text is refreshed on every call because the model's current entry can change between
        // calls; for example, latitude 1.5 and longitude -2.25 add the line (1.5, -2.25) under the
        // written address.
        Entry entry = ((ViewModel)model).getEntry();
        ((TextView) alertDialogLocation.getTag()).setText(entry.writtenAddress + "\n(" + entry.latitude + ", " + entry.longitude + ")");
        alertDialogLocation.show();
    }

    public void showDeleteDialog() {
        // Built once. The confirm button's click goes to the activity cast to ViewController,
        // while cancel has no listener of its own.
        if(alertDelete == null) {
            alertDelete = new AlertDialog.Builder(controller)
            .setPositiveButton(R.string.entryListView_label_button_deleteEntry, (ViewController) controller)
            .setNegativeButton(R.string.global_label_general_cancel, null)
            .create();
        }

        alertDelete.show();
    }

    public void showWeatherDetails() {
        ImageView imageWeather;
        TextView textTemperature, textCondition;
        // On the first call the layout is inflated, and its three views are found and stored as
        // dialog tags keyed by their own ids. Later calls read them back from those tags, so both
        // branches must use the same keys.
        if(alertDialogWeather == null) {
            View viewDialog = LayoutInflater.from(controller).inflate(R.layout.view_view_dialog_weather, null);
            imageWeather = (ImageView) viewDialog.findViewById(R.id.viewViewDialogWeather_imageView_weather);
            textTemperature = (TextView) viewDialog.findViewById(R.id.viewViewDialogWeather_textView_temperature);
            textCondition = (TextView) viewDialog.findViewById(R.id.viewViewDialogWeather_textView_condition);

            alertDialogWeather = new AlertDialog.Builder(controller)
            .setFloating(true)
            .setPositiveButton(R.string.global_label_general_ok, null)
            .setTitle(R.string.viewView_label_dialog_weather)
            .setView(viewDialog)
            .create();

            // Store references
            alertDialogWeather.setTag(R.id.viewViewDialogWeather_imageView_weather, imageWeather);
            alertDialogWeather.setTag(R.id.viewViewDialogWeather_textView_condition, textCondition);
            alertDialogWeather.setTag(R.id.viewViewDialogWeather_textView_temperature, textTemperature);
        }
        else {
            imageWeather = (ImageView) alertDialogWeather.getTag(R.id.viewViewDialogWeather_imageView_weather);
            textTemperature = (TextView) alertDialogWeather.getTag(R.id.viewViewDialogWeather_textView_temperature);
            textCondition = (TextView) alertDialogWeather.getTag(R.id.viewViewDialogWeather_textView_condition);
        }

        // Format parameters
        Entry entry = ((ViewModel)model).getEntry();

        // Weather icon used in detail mode
        imageWeather.setImageResource(Weather.getDetailedWeatherIcon(entry.weatherIcon, entry.date));

        // Temperature
        int temperatureUnit = ((Integer) spc.getPreferences(SPC.intGlobalTempUnit)).intValue();
        // Any unit value other than PR.TEMP_UNIT_C is labelled F, and the stored temperature is
        // printed as is without conversion, so 21 with Celsius chosen shows "21 C".
        String unitName = ((temperatureUnit == PR.TEMP_UNIT_C) ? "C" : "F");
        textTemperature.setText(entry.temperature + " " + unitName);

        // weather detail condition
        textCondition.setText(entry.weatherDetails);

        // display the details
        alertDialogWeather.show();
    }
}
