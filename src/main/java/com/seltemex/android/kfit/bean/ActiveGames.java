/*
 * Groups active games into three lists, challenge, dare and quest. Each entry is a GameCategory
 * that pairs a Challenge with its activity, status, tracking type, sender, receiver, start date
 * and completion percentage. The types expose only getters, and no constructor or setter fills the
 * fields, so a freshly constructed instance holds nulls and zeros.
 */
package com.seltemex.android.kfit.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Not Serializable itself, unlike its nested types, so only single GameCategory entries can be
 * serialized.
 */
public class ActiveGames {

    private List<GameCategory> challenge;
    private List<GameCategory> dare;
    private List<GameCategory> quest;

    public List<GameCategory> getChallenge() {
        return challenge;
    }

    public List<GameCategory> getDare() {
        return dare;
    }

    public List<GameCategory> getQuest() {
        return quest;
    }

    /**
     * Every field type here, Challenge, IdName and the nested user and tracking types, is
     * Serializable, so a whole entry serializes along with the objects it references.
     */
    public static class GameCategory implements Serializable {

        private int id;
        private Challenge game;
        private IdName activity;
        private IdName gameStatus;
        private TrackingType trackingType;
        private FromUser fromUser;
        private ToUser toUser;
        private String gameStartDate;
        private int completedPercentage;

        public int getId() {
            return id;
        }

        public Challenge getGame() {
            return game;
        }

        public IdName getActivity() {
            return activity;
        }

        public IdName getGameStatus() {
            return gameStatus;
        }

        public TrackingType getTrackingType() {
            return trackingType;
        }

        public FromUser getFromUser() {
            return fromUser;
        }

        public ToUser getToUser() {
            return toUser;
        }

        public String getGameStartDate() {
            return gameStartDate;
        }

        public int getCompletedPercentage() {
            return completedPercentage;
        }
    }

    public static class FromUser implements Serializable {

        private int id;
        private String firstName;
        private String lastName;

        public int getId() {
            return id;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }
    }

    public static class ToUser implements Serializable {

        private int id;
        private String firstName;
        private String lastName;
        private String image;

        public int getId() {
            return id;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getImage() {
            return image;
        }
    }

    public static class TrackingType implements Serializable {

        /**
         * Boxed Integer, so a missing id stays null rather than 0, and unboxing it without a null
         * check throws.
         */
        private Integer id;

        public Integer getId() {
            return id;
        }
    }
}
