package com.synerio.android.gbg.Models;

import java.util.ArrayList;
import java.util.List;

/**
 * Model class to hold vision data
 */
public class VisionModel {
    private String Description;
    private int id;
    private List<VisionBehaviorModel> behaviors;

    /**
     * Parametric constructor
     * @param id ID for Vision
     * @param description description text
     * @param behaviors not-null behaviors list
     */
    public VisionModel(int id, String description, List<VisionBehaviorModel> behaviors) {
        // The list is kept by reference, not copied. Later changes to it by the caller show up
        // here, and it must be non-null.
        this.id = id;
        this.Description = description;
        this.behaviors = behaviors;
    }

    /**
     * Get behavior by given id from the list
     * @param id target id
     * @return one of found items or null if not found
     */
    public VisionBehaviorModel getBehaviorByID( int id ) {

        // Returns the first item with this id, or null if none matches. Behaviors built with
        // DEFAULT_ID all share -1, so getBehaviorByID(-1) returns the first of them.
        for (VisionBehaviorModel item : behaviors) {
            if (item.getId() == id) {
                return  item;
            }
        }
        return null;
    }

    /**
     * Get behaviors
     * @return list of VisionBehaviorModel items
     */
    public List<VisionBehaviorModel> getBehaviors() { return behaviors; }

    /**
     * Get list of behaviors by given type
     * @param type behavior type to select
     * @return not null list of VisionBehaviorModel items
     */
    public List<VisionBehaviorModel> getBehaviorsByType(VisionBehaviorModel.TypeEnum type) {
        // A new list is built on each call and is empty when nothing matches. Its items are the
        // same objects held in behaviors.
        List<VisionBehaviorModel> items = new ArrayList<>();
        for (VisionBehaviorModel item : behaviors) {
            if (item.getType() == type) {
                items.add(item);
            }
        }
        return  items;
    }
    /**
     * Get description
     * @return String description
     */
    public String getDescription() { return  Description; }

    /**
     * Get ID
     * @return ID value
     */
    public int getId() { return id; }
}
