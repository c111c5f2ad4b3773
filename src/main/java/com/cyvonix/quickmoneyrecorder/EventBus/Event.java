/*
 * Groups small event payloads as static nested classes, each a plain holder of public fields with
 * no behavior beyond construction.
 */
package com.cyvonix.quickmoneyrecorder.EventBus;

public class Event {

   public static final class DeleteGroup {
      public int type;
      public int cateID;
      public boolean incomeFlag = false;
      public DeleteGroup() {
         type = 0;
      }
      public DeleteGroup(int type) {
         this.type = type;
      }
      /**
       * Forces type to 1 and records the category and income flag; the no-argument constructor
       * uses type 0 and leaves cateID at 0.
       */
      public DeleteGroup(int cateID, boolean incomeFlag) {
         this.type = 1;
         this.cateID = cateID;
         this.incomeFlag = incomeFlag;
      }
   }

   public static final class OnChangeRecoPassStatus {
      public String status;
      public OnChangeRecoPassStatus(String status) {
         this.status = status;
      }
   }

   public static final class OnPhotoResult {
      public String path;
      public OnPhotoResult(String path) {
         this.path = path;
      }
   }

   /**
    * Carry no data, so subscribers react to the event type alone.
    */
   public static final class HideAdBannerEvent {}
   public static final class CalendarHolidayEvent {}
}
