// Stand-in for comScore's com.comscore.Configuration (what Analytics.getConfiguration returns).
package com.comscore;

public class Configuration {

    public void addClient(PublisherConfiguration client) {
    }
}
