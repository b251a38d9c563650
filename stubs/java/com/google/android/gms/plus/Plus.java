// Stand-in for Google Play services Plus (com.google.android.gms.plus), not the real SDK:
// the People API knows no current person unless a test sets one for a client connected with Plus.API.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {
    public static final Api<Void> API = new Api<>("Plus.API");
    public static final People PeopleApi = new People();

    private static Person sTestPerson;

    private Plus() {
    }

    /** Test hook: the person getCurrentPerson returns for connected clients (null: none). */
    public static void setCurrentPersonForTest(Person person) {
        sTestPerson = person;
    }

    public static final class People {
        private People() {
        }

        public Person getCurrentPerson(GoogleApiClient client) {
            return client.hasConnectedApi(API) ? sTestPerson : null;
        }
    }
}
