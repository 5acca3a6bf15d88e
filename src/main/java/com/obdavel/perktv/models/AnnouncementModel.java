/*
 * Gson response model whose "announcements" object maps onto the nested Announcements class. That
 * class holds a type, title, description, default image, text and URL, an expiration date, and
 * three string-to-string maps of additional images, texts and URLs. Each field is filled from the
 * JSON key in its @SerializedName, stays null when that key is absent, and is read back through a
 * plain getter.
 */
package com.obdavel.perktv.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jalsafen.request.model.Data;

import java.util.Map;

public class AnnouncementModel extends Data {

    @SerializedName("announcements")
    private Announcements mAnnouncements;

    public Announcements getAnnouncements() {
        return mAnnouncements;
    }


    public static class Announcements {

        @SerializedName("announcement_type")
        private String mAnnouncementType;

        @SerializedName("title")
        private String mTitle;

        @SerializedName("description")
        private String mDescription;

        @SerializedName("default_image")
        private String mDefaultImage;

        @SerializedName("default_text")
        private String mDefaultText;

        @SerializedName("default_url")
        private String mDefaultUrl;

        /**
         * Kept as the raw string from the response; nothing here parses or checks it.
         */
        @SerializedName("expiration_date")
        private String mExpirationDate;

        @Expose
        @SerializedName("additional_images")
        private Map<String, String> mAdditionalImages;

        @Expose
        @SerializedName("additional_texts")
        private Map<String, String> mAdditionalTexts;

        @Expose
        @SerializedName("additional_urls")
        private Map<String, String> mAdditionalUrls;


        public String getAnnouncementType() {
            return mAnnouncementType;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getDescription() {
            return mDescription;
        }

        public String getDefaultImage() {
            return mDefaultImage;
        }

        public String getDefaultText() {
            return mDefaultText;
        }

        public String getDefaultUrl() {
            return mDefaultUrl;
        }

        public String getExpirationDate() {
            return mExpirationDate;
        }

        public Map<String, String> getAdditionalImages() {
            return mAdditionalImages;
        }

        public Map<String, String> getAdditionalTexts() {
            return mAdditionalTexts;
        }

        public Map<String, String> getAdditionalUrls() {
            return mAdditionalUrls;
        }
    }
}
