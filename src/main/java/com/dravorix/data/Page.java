/*
 * Declares two singleton values of type Page, SignIn and Login, each a stateless final class with
 * a shared INSTANCE. equals treats any object of the same class as equal, so separately
 * constructed instances still compare equal. hashCode returns a fixed constant per class to stay
 * consistent with that.
 */
package com.dravorix.data;

public interface Page {

    final class SignIn implements Page {
        public static final SignIn INSTANCE = new SignIn();

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof SignIn)) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            return -1289876531;
        }

        public String toString() {
            return "SignIn";
        }
    }

    final class Login implements Page {
        public static final Login INSTANCE = new Login();

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Login)) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            return 921936382;
        }

        public String toString() {
            return "Login";
        }
    }
}
