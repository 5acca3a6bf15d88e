// Stand-in for comScore's com.comscore.PublisherConfiguration and its Builder (5.x shape).
package com.comscore;

public class PublisherConfiguration {

    private PublisherConfiguration() {
    }

    public static class Builder {

        public Builder publisherSecret(String publisherSecret) {
            return this;
        }

        public Builder publisherId(String publisherId) {
            return this;
        }

        public Builder usagePropertiesAutoUpdateInterval(int seconds) {
            return this;
        }

        /**
         * Keeps none of the builder's values, unlike comScore's builder.
         */
        public PublisherConfiguration build() {
            return new PublisherConfiguration();
        }
    }
}
