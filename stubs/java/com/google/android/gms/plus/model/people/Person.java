// Stand-in for Google Play services Plus (com.google.android.gms.plus.model.people), not the real SDK:
// the profile fields of a Google+ person that the app reads.
package com.google.android.gms.plus.model.people;

public interface Person {
    int getGender();

    boolean hasBirthday();

    String getBirthday();

    interface Gender {
        int MALE = 0;
        int FEMALE = 1;
        int OTHER = 2;
    }
}
