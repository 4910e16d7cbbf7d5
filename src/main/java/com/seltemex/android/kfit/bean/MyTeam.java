/*
 * Serializable, read-only team record: id, name, description, image URL, rank, distance, the
 * creating User and the list of TeamMember entries.
 */
package com.seltemex.android.kfit.bean;

import java.io.Serializable;
import java.util.List;

public class MyTeam implements Serializable {

    private int id;
    private String name;
    private String description;
    private String imageUrl;
    private int rank;
    /**
     * A boxed Double, unlike Team's primitive distance, so it can be null and unboxing callers
     * must check it first.
     */
    private Double distance;
    private User creator;
    private List<TeamMember> teamMembers;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getRank() {
        return rank;
    }

    public Double getDistance() {
        return distance;
    }

    public User getCreator() {
        return creator;
    }

    public List<TeamMember> getTeamMembers() {
        return teamMembers;
    }
}
