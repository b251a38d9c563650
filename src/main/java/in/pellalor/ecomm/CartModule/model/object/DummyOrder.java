/*
 * Satisfies Identifiable with a constant entity id and carries no other state.
 */
package in.pellalor.ecomm.CartModule.model.object;

import in.pellalor.pgwrapper.model.Identifiable;

public class DummyOrder implements Identifiable {

    @Override
    public String getEntityId() {
        return "245";
    }
}
