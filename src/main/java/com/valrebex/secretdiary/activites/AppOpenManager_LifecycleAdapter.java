package com.valrebex.secretdiary.activites;

import a.p.d_2;
import a.p.e_2;
import a.p.i;
import a.p.m;

/**
 * Forwards ON_PAUSE, ON_RESUME and ON_START to the matching AppOpenManager methods.
 */
public class AppOpenManager_LifecycleAdapter implements d_2 {
   public final AppOpenManager owner;

   public AppOpenManager_LifecycleAdapter(AppOpenManager owner) {
      this.owner = owner;
   }

   public void a(i owner, e_2.a_2 event, boolean onAny, m logger) {
      boolean hasLogger = logger != null;
      // Calls with onAny set are ignored. When a logger is given, each handler runs only if
      // logger.a(name, 1) returns true.
      if (!onAny) {
         if (event == e_2.a_2.ON_PAUSE) {
            if (!hasLogger || logger.a("onPause", 1)) {
               this.owner.onPause();
            }

         } else if (event == e_2.a_2.ON_RESUME) {
            if (!hasLogger || logger.a("onResume", 1)) {

               this.owner.onResume();
            }

         } else if (event == e_2.a_2.ON_START) {
            if (!hasLogger || logger.a("onStart", 1)) {

               this.owner.onStart();
            }

         }
      }
   }
}
