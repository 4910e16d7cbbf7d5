/*
 * Serializable record of one past game: its id and type id, the game with its points, its status,
 * the sending and receiving users, and the mission's start and end dates. Each part is a static
 * nested type that is also Serializable, so the whole record serializes together with its nested
 * objects. Every field is read only, and there are no setters anywhere.
 */
package com.seltemex.android.kfit.bean;

import java.io.Serializable;

public class GameHistory implements Serializable {

    private int id;
    private int typeId;
    private GameBean game;
    private GameStatusBean gameStatus;
    private FromUserBean fromUser;
    private ToUserBean toUser;
    private ActiveUserMissionDetailsBean activeUserMissionDetails;

    public int getId() {
        return id;
    }

    public int getTypeId() {
        return typeId;
    }

    public GameBean getGame() {
        return game;
    }

    public GameStatusBean getGameStatus() {
        return gameStatus;
    }

    public FromUserBean getFromUser() {
        return fromUser;
    }

    public ToUserBean getToUser() {
        return toUser;
    }

    public ActiveUserMissionDetailsBean getActiveUserMissionDetails() {
        return activeUserMissionDetails;
    }

    /**
     * Game summary with counters and points. It repeats a few Challenge fields but is a separate
     * type, so a Challenge cannot be passed where a GameBean is expected.
     */
    public static class GameBean implements Serializable {

        private String name;
        private String appImageUrl;
        private int viewCount;
        private int likeCount;
        private int reviewCount;
        private PointsBean points;

        public String getName() {
            return name;
        }

        public String getAppImageUrl() {
            return appImageUrl;
        }

        public int getViewCount() {
            return viewCount;
        }

        public int getLikeCount() {
            return likeCount;
        }

        public int getReviewCount() {
            return reviewCount;
        }

        public PointsBean getPoints() {
            return points;
        }

        /**
         * Two int point values, one for success and one for failure, with no rule here tying them
         * together.
         */
        public static class PointsBean implements Serializable {

            private int successPoints;
            private int failurePoints;

            public int getSuccessPoints() {
                return successPoints;
            }

            public int getFailurePoints() {
                return failurePoints;
            }
        }
    }

    public static class GameStatusBean implements Serializable {

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public static class FromUserBean implements Serializable {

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

    /**
     * Has the same fields as FromUserBean, but the two are distinct types, and neither carries an
     * image, unlike ActiveGames.ToUser.
     */
    public static class ToUserBean implements Serializable {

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

    public static class ActiveUserMissionDetailsBean implements Serializable {

        /**
         * Dates are kept as strings, so any parsing or comparison happens outside this class.
         */
        private String startDate;
        private String endDate;

        public String getStartDate() {
            return startDate;
        }

        public String getEndDate() {
            return endDate;
        }
    }
}
