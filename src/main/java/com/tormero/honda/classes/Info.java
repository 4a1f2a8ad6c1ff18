/*
 * Holds two int values paired together, passed through the constructor and exposed through getters
 * and setters; nothing here checks or interprets them.
 */
package com.tormero.honda.classes;

public class Info {
    private int logo_car;
    private int image_car;

    public Info(int logo_car, int image_car) {
        this.logo_car = logo_car;
        this.image_car = image_car;
    }

    public int getLogo_car() {
        return logo_car;
    }

    public void setLogo_car(int logo_car) {
        this.logo_car = logo_car;
    }

    public int getImage_car() {
        return image_car;
    }

    public void setImage_car(int image_car) {
        this.image_car = image_car;
    }
}
