package com.synerio.android.gbg.Models;

/**
 * Model class for one vision behavior, with a type, a category and a description.
 */
public class VisionBehaviorModel {

    /** Default ID of  behavior */
    public static final int DEFAULT_ID = -1;
    /** See/Hear/Feel/Do enum */
    private CategoryEnum category;
    /** Behavior description */
    private String Description;
    /** Pax/Spleem enum */
    private TypeEnum type;
    /** Behavior ID */
    private int id;


    public  VisionBehaviorModel ( TypeEnum type ) {

        // Creates an empty behavior in the See category.
        this( "", type, CategoryEnum.See);
        // This repeats the id assignment the delegated constructor already makes.
        id = DEFAULT_ID;
    }

    public  VisionBehaviorModel ( String description, TypeEnum type, CategoryEnum category) {

        this.Description = description;
        this.type = type;
        this.category = category;
        // No method here changes id, so every object built by these constructors keeps -1.
        id = DEFAULT_ID;

    }

    /**
     * Get behavior category
     * @return CategoryEnum item
     */
    public CategoryEnum getCategory() { return category; }
    /**
     * Get description
     * @return String with description data
     */
    public String getDescription() { return Description; }
    /**
     * Get Behavior ID
     * @return ID value
     */
    public int getId() { return id; }
    /**
     * Get Behavior type
     * @return TypeEnum item
     */
    public TypeEnum getType() { return type; }

    /**
     * Set behavior category
     * @param category item to set
     */
    public void setCategory(CategoryEnum category) { this.category = category; }


/** Enum to hold Type (Pax/Spleem) */
    public enum TypeEnum {
        /**
         * Declaration order sets ordinal() and values() order. Reordering changes both.
         */
        Pax,
        Spleem
    }
    /** Enum to hold category */
    public enum CategoryEnum {
        See,
        Hear,
        Feel,
        Do
    }
}
