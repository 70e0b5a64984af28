package com.weldeza.account.login;

/**
 * Signup results. Each case is stateless and shared through its INSTANCE.
 */
public interface SignupEvent {
  final class LoginSuccess implements SignupEvent {
    public static final SignupEvent.LoginSuccess INSTANCE = new SignupEvent.LoginSuccess();

    @Override
    public boolean equals(final Object other) {
      if (this == other) {
        return true;
      }
      // LoginEvent.LoginSuccess fails this check even though both print "LoginSuccess".
      if (!(other instanceof SignupEvent.LoginSuccess)) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Every instance is equal, so one fixed hash is enough.
      int result = -783215293;
      return result;
    }

    @Override
    public String toString() {
      return "LoginSuccess";
    }
  }

  final class AccountHasBeenRegistered implements SignupEvent {
    public static final SignupEvent.AccountHasBeenRegistered INSTANCE = new
        SignupEvent.AccountHasBeenRegistered();

    @Override
    public boolean equals(final Object other) {
      if (this == other) {
        return true;
      }
      // Only the type is compared, because AccountHasBeenRegistered holds no state.
      if (!(other instanceof SignupEvent.AccountHasBeenRegistered)) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 429774276;
      return result;
    }

    @Override
    public String toString() {
      return "AccountHasBeenRegistered";
    }
  }

  final class CommonError implements SignupEvent {
    public static final SignupEvent.CommonError INSTANCE = new SignupEvent.CommonError();

    @Override
    public boolean equals(final Object other) {
      if (this == other) {
        return true;
      }
      // LoginEvent.CommonError is a different type and never equals this.
      if (!(other instanceof SignupEvent.CommonError)) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = -2042508076;
      return result;
    }

    @Override
    public String toString() {
      return "CommonError";
    }
  }
}
