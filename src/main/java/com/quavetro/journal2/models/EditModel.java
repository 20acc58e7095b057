/*
 * Backs the journal editing screen: initializeData picks the editing mode from the intent action
 * and loads or creates either an Entry or a Template, sorting any attached media into image, audio
 * and video lists. The view then reads and changes those lists through getMedia, proceedMedia and
 * deleteMedia, marks changes with the dirty flags, and saves through saveEntry or saveTemplate.
 * Location and weather lookups are also served from here. finalizeModel closes the shared
 * DataCentre, so it belongs last.
 */
package com.quavetro.journal2.models;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.quavetro.journal2.entities.Address;
import com.quavetro.journal2.entities.Entry;
import com.quavetro.journal2.entities.Media;
import com.quavetro.journal2.entities.Template;
import com.quavetro.journal2.entities.UMIntents;
import com.quavetro.journal2.entities.Weather;
import com.quavetro.journal2.others.DataCentre;
import com.quavetro.journal2.others.PR;
import com.quavetro.journal2.others.SPC;
import com.quavetro.journal2.others.WeatherParser;
import com.quavetro.journal2.parent.ModelParent;
import com.quavetro.journal2.views.EditView;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public final class EditModel extends ModelParent {
    /**
     * proceedMedia loads this from preferences on the first image or video and reuses it
     * afterwards.
     */
    private Rect rectThumbSize;
    private DataCentre box;
    private Entry entryEditing;
    private Template templateEditing;
    // media lists for journal editing
    private ArrayList<Media> imageToEdit = null;
    private ArrayList<Media> audioToEdit = null;
    private ArrayList<Media> videoToEdit = null;
    private String action;
    /**
     * Set only by callers through setEntryDirty; saveEntry and saveTemplate both check it.
     */
    private boolean isEntryDirty;
    private boolean isMediaDirty;
    private SPC spc;

    public EditModel(Context context) {
        super(context);
        box = new DataCentre(context);
        imageToEdit = new ArrayList<Media>();
        audioToEdit = new ArrayList<Media>();
        videoToEdit = new ArrayList<Media>();
        spc = new SPC(context);
    }

    /**
     * Each call sets only one of entryEditing and templateEditing. Updating an entry reads it and
     * its media, creating a template starts blank, and updating a template reads it by id. Any
     * other action, including null, starts a new entry dated by the date extra or by the current
     * time.
     */
    public void initializeData(Intent intent) {
        action = intent.getAction();
        if (TextUtils.equals(UMIntents.ACTION_UPDATE_ENTRY, action)) {
            entryEditing = new Entry();
            entryEditing.id = intent.getLongExtra("id", -1L);
            entryEditing.reload(box);
            ArrayList<Media> mediaAttached = entryEditing.getAttachedMedia(box);
            // Drains the attached list into the image, audio and video lists; any other type is
            // dropped.
            while (mediaAttached != null && mediaAttached.size() > 0) {
                Media media = mediaAttached.remove(0);
                switch (media.type) {
                    case Media.TYPE_IMAGE:
                        imageToEdit.add(media);
                        break;
                    case Media.TYPE_AUDIO:
                        audioToEdit.add(media);
                        break;
                    case Media.TYPE_VIDEO:
                        videoToEdit.add(media);
                        break;
                    default:
                        break;
                }
            }
        } else {
            if (TextUtils.equals(UMIntents.ACTION_CREATE_TEMPLATE, action))
                templateEditing = new Template();
            else {
                if (TextUtils.equals(UMIntents.ACTION_UPDATE_TEMPLATE, action)) {
                    templateEditing = new Template();
                    templateEditing.id = intent.getLongExtra("id", -1L);
                    templateEditing.reload(box);
                } else {
                    entryEditing = new Entry();
                    entryEditing.date = intent.getLongExtra("date", System.currentTimeMillis());
                }
            }
        }
    }

    /**
     * Any action that begins with the create-entry string counts, while the update action must
     * match exactly; a null action gives false.
     */
    public boolean editingEntry() {
        return (action != null) && (action.startsWith(UMIntents.ACTION_CREATE_ENTRY) || TextUtils.equals(
                UMIntents.ACTION_UPDATE_ENTRY, action));
    }

    /**
     * True only for the exact create-entry action when the entry falls on today's calendar day.
     * Each day becomes year*10000 + month*100 + day with Calendar's zero-based month, so day 9 of
     * month index 11 adds 1109. The same instance first keys the present time, then is moved to
     * the entry date and keyed again.
     */
    public boolean shouldFetchAddress() {
        boolean ret = false;
        if (TextUtils.equals(UMIntents.ACTION_CREATE_ENTRY, action)) {
            Calendar target = Calendar.getInstance();
            int key = target.get(Calendar.DAY_OF_MONTH) + target.get(Calendar.MONTH) * 100 +
                    target.get(Calendar.YEAR) * 10000;
            target.setTimeInMillis(entryEditing.date);
            if (key == target.get(Calendar.DAY_OF_MONTH) + target.get(Calendar.MONTH) * 100 + target.get(
                    Calendar.YEAR) * 10000)
                ret = true;
        }
        return ret;
    }

    public DataCentre getDB() {
        return box;
    }

    public boolean saveEntry() {
        // An unchanged entry counts as saved and returns true without touching the database.
        return isEntryDirty ? entryEditing.save(box, false, -1) : true;
    }

    public boolean saveTemplate() {
        // Uses the entry dirty flag too; unlike saveEntry, an unchanged template returns false.
        return isEntryDirty ? templateEditing.save(box, false, -1) : false;
    }

    public boolean saveMedia() {
        return true;
    }

    @Override
    public void finalizeModel() {
        // After this call box is null, so any later call that reaches the database would throw.
        box.close();
        box = null;
    }

    public boolean isEntryDirty() {
        return isEntryDirty;
    }

    public Entry getEntry() {
        return entryEditing;
    }

    public void setEntryDirty(boolean isDirty) {
        isEntryDirty = isDirty;
    }

    public boolean isMediaDirty() {
        return isMediaDirty;
    }

    public void setMediaDirty(boolean isDirty) {
        isMediaDirty = isDirty;
    }

    /**
     * Returns the live list for the tab, or null for an index outside the three media tabs.
     */
    public ArrayList<Media> getMedia(int tabIndex) {
        ArrayList<Media> ret;
        switch (tabIndex) {
            case EditView.TAB_INDEX_IMAGE:
                ret = imageToEdit;
                break;
            case EditView.TAB_INDEX_AUDIO:
                ret = audioToEdit;
                break;
            case EditView.TAB_INDEX_VIDEO:
                ret = videoToEdit;
                break;
            default:
                ret = null;
                break;
        }
        return ret;
    }

    /**
     * Returns false for a null path or one without a slash. With toCopy, the file is copied into
     * the entry's media folder under a random name that keeps the extension, so /a/pic.jpg gains
     * .jpg while /a.b/pic gains none. Otherwise oldPath is taken as relative to the SD card. path
     * holds the absolute location and db_path the stored relative one.
     */
    public boolean proceedMedia(String oldPath, boolean toCopy, int mediaType) {
        if (oldPath == null || (oldPath.lastIndexOf('/')) == -1)
            return false;

        String path;
        String db_path;
        if (toCopy) {
            path = oldPath;
            db_path = Media.generateMediaFolderPath(entryEditing.date, mediaType, Media.FILE_TYPE_NORMAL) + PR
                    .generateRandomFileName() + (oldPath.lastIndexOf('.') > oldPath.lastIndexOf('/')
                    ? oldPath.substring(oldPath.lastIndexOf('.')) : "");
            if (!PR.copyFile(path, PR.getSDcardPath() + db_path))
                return false;
        } else {
            // not move the file but change its path
            db_path = oldPath;
            path = PR.getSDcardPath() + db_path;
        }

        ExifInterface exif = null;
        // If the file cannot be read for EXIF data, the orientation stays normal.
        int rotation = ExifInterface.ORIENTATION_NORMAL;
        try {
            exif = new ExifInterface(path);
            rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
        }

        // Audio gets no thumbnail, which matches the cleanup below that skips audio.
        if (mediaType == Media.TYPE_IMAGE || mediaType == Media.TYPE_VIDEO) {
            if(rectThumbSize==null) {
                // load the thumbnail size from preferences
                rectThumbSize = Media.getThumbnailSize((String) spc.getPreferences(SPC.stringThumbnailSize));
            }
            Media.generateThumbnail(db_path, mediaType, rectThumbSize, rotation);
        }
        Media newMedia = new Media();
        newMedia.path = db_path;
        newMedia.entryId = entryEditing.id;
        newMedia.type = mediaType;
        newMedia.isValid = true;
        // The size is read from the file on disk; File.length gives 0 for a missing file.
        newMedia.size = new File(path).length();
        if (!newMedia.save(box, false, -1)) {
            // remove media when fail in writing to database
            new File(path).delete();
            // Both the preview and the gallery thumbnails made above are removed.
            if (mediaType != Media.TYPE_AUDIO) {
                new File(PR.getSDcardPath() +
                        Media.getThumbnailName(db_path, Media.FILE_TYPE_PREVIEW, mediaType)).delete();
                new File(PR.getSDcardPath() +
                        Media.getThumbnailName(db_path, Media.FILE_TYPE_GALLERY, mediaType)).delete();
            }
            return false;
        }

        // The new item joins the list for its type only after a successful save.
        switch (newMedia.type) {
            case Media.TYPE_IMAGE:
                imageToEdit.add(newMedia);
                break;
            case Media.TYPE_AUDIO:
                audioToEdit.add(newMedia);
                break;
            case Media.TYPE_VIDEO:
                videoToEdit.add(newMedia);
                break;
            default:
                break;
        }
        return true;
    }

    public Address getAddress(double latitude, double longitude) {
        // A stored nearby address is returned as it is. Otherwise a new one is geocoded from the
        // coordinates, with an empty string when the lookup gives null.
        Address address = Address.getNearest(box, latitude, longitude);
        if (address == null) {
            address = new Address();
            address.latitude = latitude;
            address.longitude = longitude;
            address.address = Address.getAddressByGPS(latitude, longitude, context);
            if (address.address == null) {
                address.address = "";
            }
        }

        return address;
    }

    /**
     * Fetches two weather documents for the point, one without a locale and one for
     * language_country, falling back to en_US when either part is empty. It returns the localised
     * reading with the icon taken from the locale-free one. A null request URL returns null, and
     * so does any exception, including a null reading from either parser.
     */
    public Weather getWeather(double latitude, double longitude) {
        WeatherParser handler = new WeatherParser(context);
        WeatherParser handler2 = new WeatherParser(context);
        Weather weather;

        try {
            URL url;
            Locale locale = Locale.getDefault();
            String language = locale.getLanguage();
            String country = locale.getCountry();
            if (TextUtils.isEmpty(language) || TextUtils.isEmpty(country)) {
                language = "en";
                country = "US";
            }
            final String locationCode = language + "_" + country;

            url = WeatherParser.generateRequest(latitude, longitude, null);
            URL url2 = WeatherParser.generateRequest(latitude, longitude, locationCode);

            if ((url == null) || (url2 == null))
                return null;

            SAXParserFactory spf = SAXParserFactory.newInstance();
            spf.setNamespaceAware(true);
            SAXParser sp = spf.newSAXParser();
            // One reader parses both responses in turn; swapping the content handler keeps each
            // result in its own WeatherParser.
            XMLReader xr = sp.getXMLReader();
            // keep remote documents from pulling in external entities
            try {
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException ignored) {
            }

            // If the reader lacks either feature, the SAXException is ignored and parsing goes on.
            xr.setContentHandler(handler);
            xr.parse(new InputSource(new InputStreamReader(url.openStream(), "UTF-8")));
            Weather weather2 = handler.getCurrentWeather();

            xr.setContentHandler(handler2);
            xr.parse(new InputSource(new InputStreamReader(url2.openStream(), "UTF-8")));
            weather = handler2.getCurrentWeather();
            // taken the icon from international version
            weather.icon = weather2.icon;
        } catch (Exception e) {
            // we are not sending back error information in this type of
            // interaction
            weather = null;
        }

        return weather;
    }

    public boolean deleteMedia(Media media) {
        boolean ret = false;
        // Items leave their list only when the database delete succeeds; remove drops the first
        // element equal to media.
        if (media != null && media.delete(box, false)) {
            switch (media.type) {
                case Media.TYPE_IMAGE:
                    imageToEdit.remove(media);
                    break;
                case Media.TYPE_AUDIO:
                    audioToEdit.remove(media);
                    break;
                case Media.TYPE_VIDEO:
                    videoToEdit.remove(media);
                    break;
                default:
                    break;
            }
            ret = true;
        }
        return ret;
    }

    public void saveMedia(Media media) {
        // The result of the save is ignored here.
        media.save(box, false, -1);
    }

    public boolean getTemplateInfo(String[][] nameBuffer, Long[][] idBuffer) {
        // Fills the caller's buffers through Template.fetchAll against this model's database.
        return Template.fetchAll(nameBuffer, idBuffer, box);
    }

    public Template getTemplate(long id) {
        Template ret = new Template();
        ret.id = id;
        // Returns null when no row is found for the id.
        if (!ret.reload(box)) {
            ret = null;
        }
        return ret;
    }

    public Template getTemplate() {
        return templateEditing;
    }

    public boolean ifReachLimit() {
        int countSum = 0;
        if (imageToEdit != null)
            countSum += imageToEdit.size();
        if (videoToEdit != null)
            countSum += videoToEdit.size();
        if (audioToEdit != null)
            countSum += audioToEdit.size();
        // True as soon as any media of any type is held: one audio item and no others already
        // gives true.
        return countSum > 0;
    }
}
