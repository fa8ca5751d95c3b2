/*
 * Sends process lifecycle events to AppOpenManager's handlers: ON_PAUSE calls onPause, ON_RESUME
 * calls onResume and ON_START calls onStart. Every other event is ignored.
 */
package com.valrebex.secretdiary.activites;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {
   /**
    * The observer whose handlers receive the events.
    */
   public final AppOpenManager owner;

   public AppOpenManager_LifecycleAdapter(AppOpenManager owner) {
      this.owner = owner;
   }

   /**
    * The owner parameter is the lifecycle owner sending the event, and it hides the field, so the
    * handlers are reached through this.owner.
    */
   public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
      boolean hasLogger = logger != null;
      // Calls with onAny set are ignored. When a logger is given, each handler runs only if
      // logger.approveCall(name, 1) returns true.
      if (!onAny) {
         if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("onPause", 1)) {
               this.owner.onPause();
            }

         } else if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResume", 1)) {

               this.owner.onResume();
            }

         } else if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onStart", 1)) {

               this.owner.onStart();
            }

         }
      }
   }
}
