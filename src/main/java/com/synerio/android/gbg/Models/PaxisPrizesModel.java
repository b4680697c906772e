/*
 * Holds the prize and tag lists and builds three results from them: the filtered, ordered prize
 * list, one prize's tag names, and the list of tag names. A prize's Tags string is split on commas
 * and each part trimmed before matching a TagID, so "a, b" and "a,b" match alike. The getters hand
 * out the stored lists, and the setters replace them wholesale.
 */
package com.synerio.android.gbg.Models;

import com.synerio.android.gbg.PaxisApplication;
import com.synerio.gbg.partners.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Prizes and tags from the server, kept as PaxisApplication.prizesModel.
 */
public class PaxisPrizesModel {
    private List<PrizeModel> PrizesFrmomSite;
    private List<TagModel> Tags;

    /**
     * Both lists start empty, so the getters and filters work before any setter is called.
     */
    public PaxisPrizesModel() {
        PrizesFrmomSite = new ArrayList<PrizeModel>();
        Tags = new ArrayList<TagModel>();
    }

    /**
     * @return prizes from the server, the list itself, so additions are kept
     */
    public List<PrizeModel> getPrizesFrmomSite() {
        return PrizesFrmomSite;
    }

    /**
     * Returns a new list of the prizes that pass the filter, the approved ones first and the
     * others after them, each part in server order.
     *
     * @param tagIDs          TagIDs and "TAG_FAVORITES"; a prize passes if it has one of the tags,
     *                        or is a favorite when "TAG_FAVORITES" is given. Empty lets all pass
     * @param hideBlackListed leaves out the prizes on the black list
     */
    public List<PrizeModel> getPrizesFiltered(List<String> tagIDs, List<String> blackList, List<String> favoriteList, boolean hideBlackListed) {
        List<PrizeModel> approved = new ArrayList<PrizeModel>();
        List<PrizeModel> notApproved = new ArrayList<PrizeModel>();

        for (PrizeModel prize : PrizesFrmomSite) {
            // Black-listed prizes are dropped before any tag check, so a favorite on the black
            // list stays hidden while hideBlackListed is true.
            if (hideBlackListed && blackList.contains(prize.getPrizeID())) continue;

            // Example: with tagIDs ["TAG_FAVORITES", "7"] and prize tags "3, 7", the favorites
            // check may fail, but the loop below finds "7" after trimming and passes the prize.
            // With tagIDs empty, every prize passes, and the loop can only set pass, never clear
            // it.
            boolean pass = tagIDs.isEmpty() || (tagIDs.contains("TAG_FAVORITES") && favoriteList.contains(prize.getPrizeID()));
            // getTags never returns null, but "" splits into a single empty string, which passes
            // only if tagIDs holds "".
            for (String tagID : prize.getTags().split(",")) {
                if (tagIDs.contains(tagID.trim())) pass = true;
            }

            if (pass) {
                // Any value other than 1, including the 0 of a prize built with the four-argument
                // constructor, counts as not approved.
                if (prize.getApproved() == 1) approved.add(prize);
                else notApproved.add(prize);
            }
        }

        // Appending after the loop puts every approved prize first and keeps each group in its
        // original order. Example: A (approved), B (not), C (approved) gives A, C, B.
        approved.addAll(notApproved);
        return approved;
    }

    public List<TagModel> getTags() {
        return Tags;
    }

    /**
     * @return names of the prize's tags, joined with ", "
     */
    public String getTagsString(PrizeModel prize) {
        List<String> tagIDs = Arrays.asList(prize.getTags().split(","));
        StringBuilder sb = new StringBuilder();

        // The outer loop runs over Tags, so names come out in Tags order, not in the prize's
        // order. The break keeps a TagID listed twice on the prize from adding its name twice.
        // Example: Tags [1 "Food", 2 "Toys"] with prize tags "2,1" gives "Food, Toys". Unknown
        // TagIDs are skipped, and no match at all gives "".
        for (TagModel tag : Tags) {
            for (String tagID : tagIDs) {
                if (tagID.trim().equals(tag.getTagID())) {
                    if (sb.length() > 0) sb.append(", ");
                    sb.append(tag.getTagName());
                    break;
                }
            }
        }

        return sb.toString();
    }

    /**
     * @param withAllAndFavorites puts the no-filter and favorites entries first, so tag i is at
     *                            i + 2
     * @return tag names in the order of getTags()
     */
    public String[] getTagsStrings(boolean withAllAndFavorites) {
        List<String> res = new ArrayList<String>();

        if (withAllAndFavorites) {
            // Reads strings through the application instance, so PaxisApplication.onCreate must
            // have run first.
            res.add(PaxisApplication.getInstance().getString(R.string.granny_NoFilter));
            res.add(PaxisApplication.getInstance().getString(R.string.granny_Favorites));
        }
        for (TagModel tag : Tags) res.add(tag.getTagName());

        return res.toArray(new String[res.size()]);
    }

    public void setPrizesFrmomSite(List<PrizeModel> prizesFrmomSite) {
        // Replaces the reference; a list returned earlier by the getter keeps the old contents.
        PrizesFrmomSite = prizesFrmomSite;
    }

    public void setTags(List<TagModel> tags) {
        Tags = tags;
    }
}
