package com.weldeza.account.login;

/**
 * Login results. Each case has one shared INSTANCE, so callers can compare against it.
 */
public interface LoginEvent {
  final class LoginSuccess implements LoginEvent {
    public static final LoginEvent.LoginSuccess INSTANCE = new LoginEvent.LoginSuccess();

    @Override
    public boolean equals(final Object other) {
      if (this == other) {
        return true;
      }
      // All instances of a case are equal to each other, since the case carries no state.
      if (!(other instanceof LoginEvent.LoginSuccess)) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // A fixed value keeps hashCode consistent with equals, because every instance is equal.
      int result = 1688651834;
      return result;
    }

    @Override
    public String toString() {
      // SignupEvent.LoginSuccess prints the same text but is never equal to this.
      return "LoginSuccess";
    }
  }

  final class PasswordInvalid implements LoginEvent {
    public static final LoginEvent.PasswordInvalid INSTANCE = new LoginEvent.PasswordInvalid();

    @Override
    public boolean equals(final Object other) {
      if (this == other) {
        return true;
      }
      // Only a check of the type: PasswordInvalid has no fields to compare.
      if (!(other instanceof LoginEvent.PasswordInvalid)) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Fixed value, consistent with equals.
      int result = -1002187012;
      return result;
    }

    @Override
    public String toString() {
      return "PasswordInvalid";
    }
  }

  final class AccountNotExist implements LoginEvent {
    public static final LoginEvent.AccountNotExist INSTANCE = new LoginEvent.AccountNotExist();

    @Override
    public boolean equals(final Object other) {
      if (this == other) {
        return true;
      }
      // Same type means equal; AccountNotExist has no fields.
      if (!(other instanceof LoginEvent.AccountNotExist)) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1007364433;
      return result;
    }

    @Override
    public String toString() {
      return "AccountNotExist";
    }
  }

  final class CommonError implements LoginEvent {
    public static final LoginEvent.CommonError INSTANCE = new LoginEvent.CommonError();

    @Override
    public boolean equals(final Object other) {
      if (this == other) {
        return true;
      }
      // CommonError here and SignupEvent.CommonError are different types and never equal.
      if (!(other instanceof LoginEvent.CommonError)) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 2055102205;
      return result;
    }

    @Override
    public String toString() {
      return "CommonError";
    }
  }
}
