/*
 * Serializable holders for weather data: WeatherInfo carries summary text plus a WeatherDetails,
 * and WeatherDetails is filled only through its nested Builder. Each Builder setter returns the
 * builder so calls chain, and build copies every field into a new WeatherDetails, so later builder
 * changes do not alter an object already built.
 */
package unnamed;

import java.io.Serializable;

public class WeatherInfo implements Serializable {
    /**
     * These fields are protected with no setters here, so only subclasses or classes in the same
     * package can assign them.
     */
    protected String title;
    protected String subtitle;
    protected String summary;
    protected WeatherDetails details;

    public String getSummary() {
        return summary;
    }

    public WeatherDetails getDetails() {
        return details;
    }


    /**
     * All fields are private with no setters, so values are fixed after construction; only the
     * high, low and icon values have getters here.
     */
    public static class WeatherDetails implements Serializable {
        private int highTemp;
        private boolean flag;
        private int lowTemp;
        private String icon;
        private int windSpeed;
        private String windDirection;
        private String city;
        private String date;
        private String time;
        private boolean daytime;

        /**
         * Copies all ten builder fields, including those without getters.
         */
        public WeatherDetails(Builder builder) {
            this.highTemp = builder.highTemp;
            this.flag = builder.flag;
            this.lowTemp = builder.lowTemp;
            this.icon = builder.icon;
            this.windSpeed = builder.windSpeed;
            this.windDirection = builder.windDirection;
            this.city = builder.city;
            this.date = builder.date;
            this.time = builder.time;
            this.daytime = builder.daytime;
        }

        public int getHighTemp() {
            return highTemp;
        }

        public int getLowTemp() {
            return lowTemp;
        }

        public String getIcon() {
            return icon;
        }

        /**
         * Setters may be called any number of times, and the last value wins; fields never set
         * stay at 0, false or null through build. Example: new
         * Builder().setHighTemp(30).setLowTemp(20).build() gives getHighTemp 30, getLowTemp 20 and
         * getIcon null.
         */
        public static class Builder {

            private int highTemp;
            private boolean flag;
            private int lowTemp;
            private String icon;
            private int windSpeed;
            private String windDirection;
            private String city;
            private String date;
            private String time;
            private boolean daytime;

            public Builder setHighTemp(int highTemp) {
                this.highTemp = highTemp;
                return this;
            }

            public Builder setFlag(boolean flag) {
                this.flag = flag;
                return this;
            }


            public Builder setLowTemp(int lowTemp) {
                this.lowTemp = lowTemp;
                return this;
            }

            public Builder setIcon(String icon) {
                this.icon = icon;
                return this;
            }

            public Builder setWindSpeed(int windSpeed) {
                this.windSpeed = windSpeed;
                return this;
            }

            public Builder setWindDirection(String windDirection) {
                this.windDirection = windDirection;
                return this;
            }

            public Builder setCity(String city) {
                this.city = city;
                return this;
            }

            public Builder setDate(String date) {
                this.date = date;
                return this;
            }

            public Builder setTime(String time) {
                this.time = time;
                return this;
            }

            public Builder setDaytime(boolean daytime) {
                this.daytime = daytime;
                return this;
            }

            /**
             * Each call makes a new instance, so one builder can produce several details objects
             * with the same values.
             */
            public WeatherDetails build() {
                return new WeatherDetails(this);
            }
        }
    }
}
