package com.weldeza.account.usecase;

/**
 * Immutable loading flag. To change it, make a new value with copy.
 */
public final class CheckUpdateUiState$LoadingState {
  public final boolean isLoading;

  public CheckUpdateUiState$LoadingState(boolean isLoading) {
    this.isLoading = isLoading;
  }

  /**
   * Returns a new object; the receiver is left unchanged.
   */
  public final CheckUpdateUiState$LoadingState copy(boolean isLoading) {
    return new CheckUpdateUiState$LoadingState(isLoading);
  }

  @Override
  public boolean equals(final Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof CheckUpdateUiState$LoadingState)) {
      return false;
    }
    if (isLoading != ((CheckUpdateUiState$LoadingState) other).isLoading) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Hash is 1231 when loading and 1237 when not, matching equals on isLoading.
    return Boolean.hashCode(isLoading);
  }

  @Override
  public String toString() {
    return "LoadingState(isLoading=" + isLoading + ")";
  }
}
