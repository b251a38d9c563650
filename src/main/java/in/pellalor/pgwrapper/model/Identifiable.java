/*
 * Declares a single accessor that returns an entity identifier string.
 */
package in.pellalor.pgwrapper.model;

public interface Identifiable {
  String getEntityId();
}
