/*
 * Stand-in for Realm's RealmConfiguration (see Realm.java): the name picks the store; an
 * in-memory store needs no schema version.
 */
package io.realm;

public class RealmConfiguration {
    final String name;

    private RealmConfiguration(Builder builder) {
        name = builder.name;
    }

    public static class Builder {
        private String name = "default.realm";

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
