/*
 * Models an invitation between two users to a game. It holds numeric ids for the invitation, user
 * attribute, type, parent user game and both statuses, IdName pairs for the type, statuses,
 * activity and tracking type, the Challenge it concerns, sender and recipient User objects, and
 * progress as completedPercentage. There are only getters and setters, and no logic ties a numeric
 * id to its IdName counterpart or to the nested objects.
 */
package com.seltemex.android.kfit.bean;

public class Invitation {

    private int id;
    private int userAttributeId;
    private int typeId;
    private int parentUserGamesId;
    /**
     * gameStatusId and gameStatus are set independently, so updating one leaves the other stale
     * unless both are changed.
     */
    private int gameStatusId;
    private IdName gameStatus;
    /**
     * As with game status, invitationStatusId and invitationStatus are separate and not kept in
     * step.
     */
    private int invitationStatusId;
    private IdName invitationStatus;
    /**
     * Start dates are stored as unparsed strings.
     */
    private String gameStartDate;

    /**
     * The game field is typed as Challenge and defaults to null until set.
     */
    private Challenge game;
    private String invitationStartDate;
    private IdName type;
    private IdName activity;
    private IdName trackingType;
    /**
     * A double with no range check; nothing here bounds it to a fixed scale.
     */
    private double completedPercentage;

    /**
     * Numeric id of the sender, kept apart from fromUser; nothing checks that the two refer to the
     * same user.
     */
    private int fromUserAttributeId;

    /**
     * toUser and fromUser default to null until set.
     */
    private User toUser;
    private User fromUser;

    public IdName getActivity() {
        return activity;
    }

    public void setActivity(IdName activity) {
        this.activity = activity;
    }

    public IdName getTrackingType() {
        return trackingType;
    }

    public void setTrackingType(IdName trackingType) {
        this.trackingType = trackingType;
    }

    public double getCompletedPercentage() {
        return completedPercentage;
    }

    public void setCompletedPercentage(double completedPercentage) {
        this.completedPercentage = completedPercentage;
    }


    public String getInvitationStartDate() {
        return invitationStartDate;
    }

    public void setInvitationStartDate(String invitationStartDate) {
        this.invitationStartDate = invitationStartDate;
    }



    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserAttributeId() {
        return userAttributeId;
    }

    public void setUserAttributeId(int userAttributeId) {
        this.userAttributeId = userAttributeId;
    }

    public User getToUser() {
        return toUser;
    }

    public void setToUser(User toUser) {
        this.toUser = toUser;
    }

    public int getFromUserAttributeId() {
        return fromUserAttributeId;
    }

    public void setFromUserAttributeId(int fromUserAttributeId) {
        this.fromUserAttributeId = fromUserAttributeId;
    }

    public User getFromUser() {
        return fromUser;
    }

    public void setFromUser(User fromUser) {
        this.fromUser = fromUser;
    }

    public Challenge getGame() {
        return game;
    }

    public void setGame(Challenge game) {
        this.game = game;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public IdName getType() {
        return type;
    }

    public void setType(IdName type) {
        this.type = type;
    }

    public int getParentUserGamesId() {
        return parentUserGamesId;
    }

    public void setParentUserGamesId(int parentUserGamesId) {
        this.parentUserGamesId = parentUserGamesId;
    }


    public int getGameStatusId() {
        return gameStatusId;
    }

    public void setGameStatusId(int gameStatusId) {
        this.gameStatusId = gameStatusId;
    }

    public IdName getGameStatus() {
        return gameStatus;
    }

    public void setGameStatus(IdName gameStatus) {
        this.gameStatus = gameStatus;
    }

    public int getInvitationStatusId() {
        return invitationStatusId;
    }

    public void setInvitationStatusId(int invitationStatusId) {
        this.invitationStatusId = invitationStatusId;
    }

    public IdName getInvitationStatus() {
        return invitationStatus;
    }

    public void setInvitationStatus(IdName invitationStatus) {
        this.invitationStatus = invitationStatus;
    }

    public String getGameStartDate() {
        return gameStartDate;
    }

    public void setGameStartDate(String gameStartDate) {
        this.gameStartDate = gameStartDate;
    }
}
