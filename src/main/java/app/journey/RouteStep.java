/*
 * Base for one page of the step-through view, holding its leg's endpoint ids, its leg index and
 * whether it is current. Each subclass turns itself into the JSON object the map observers read.
 */
package app.journey;

import org.json.JSONObject;

public abstract class RouteStep {
    /**
     * Set while RouteStepsViewModel builds the steps; the fragment opens on a current step.
     */
    public boolean current;
    public String fromId, toId;
    public int legIndex;

    boolean isCurrent() {
        return this.current;
    }
    String getFromId() {
        return this.fromId;
    }

    void setFromId(String anId) {
        this.fromId = anId;
    }

    String getToId() {
        return this.toId;
    }

    void setToId(String anId) {
        this.toId = anId;
    }

    int getLegIndex() {
        return this.legIndex;
    }

    void setLegIndex(int index) {
        this.legIndex = index;
    }

    public abstract JSONObject toJson();
}
