/*
 * Declares an API for reading and setting user properties and conditional user properties and for
 * logging events, each tied to an origin string. ConditionalUserProperty is a plain mutable holder
 * whose public fields carry the property name and value together with the trigger, timeout and
 * expiry event names and their parameter bundles. The androidx annotations record the expected
 * nullness, string lengths and calling thread for each method.
 */
package unnamed;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.annotation.WorkerThread;

import com.google.android.gms.common.annotation.KeepForSdk;

import java.util.List;
import java.util.Map;

public interface MeasurementApi {

  @KeepForSdk
  class ConditionalUserProperty {

    @KeepForSdk
    @NonNull
    public String origin;

    @KeepForSdk
    public long creationTimestamp;

    @KeepForSdk
    public boolean active;

    @KeepForSdk
    @NonNull
    public String name;

    @KeepForSdk
    @Nullable
    public Object value;

    @KeepForSdk
    @Nullable
    public String triggerEventName;

    @KeepForSdk
    public long triggerTimeout;

    @Nullable
    @KeepForSdk
    public String triggeredEventName;

    @Nullable
    @KeepForSdk
    public Bundle triggeredEventParams;

    @KeepForSdk
    public long timeToLive;

    @KeepForSdk
    public long triggeredTimestamp;

    @KeepForSdk
    @Nullable
    public String timedOutEventName;

    @KeepForSdk
    @Nullable
    public Bundle timedOutEventParams;

    @KeepForSdk
    @Nullable
    public String expiredEventName;

    @KeepForSdk
    @Nullable
    public Bundle expiredEventParams;
  }

  /**
   * Annotated WorkerThread, like the two getters below, so it is meant to be called off the main
   * thread; appId must be non-empty.
   */
  @WorkerThread
  @KeepForSdk
  int getMaxUserProperties(@NonNull @Size(min = 1) String appId);

  @WorkerThread
  @NonNull
  @KeepForSdk
  List<ConditionalUserProperty> getConditionalUserProperties(
      @NonNull String origin,
      @Nullable @Size(min = 1, max = 23) String namePrefix);

  @WorkerThread
  @NonNull
  @KeepForSdk
  Map<String, Object> getUserProperties(boolean includeInternal);

  @KeepForSdk
  void setConditionalUserProperty(@NonNull ConditionalUserProperty properties);

  /**
   * The name must be 1 to 24 characters, one more than the 23-character maximum allowed for
   * namePrefix in getConditionalUserProperties.
   */
  @KeepForSdk
  void clearConditionalUserProperty(
      @Size(min = 1, max = 24) @NonNull String name, @Nullable String origin,
      @Nullable Bundle params);

  @KeepForSdk
  void logEvent(@NonNull String origin, @NonNull String name, @Nullable Bundle params);
}
