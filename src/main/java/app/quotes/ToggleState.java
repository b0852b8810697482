/*
 * Holds an on/off flag and calls the optional callback on every setEnabled call, even when the
 * value does not change.
 */
package app.quotes;

 public class ToggleState
   {
     public boolean enabled = false;
     public ToggleCallback callback;
     
     public void setEnabled(boolean enable)
     {
       enabled = enable;
       if (callback != null) {
         callback.onToggled();
       }
     }
     
     public static abstract interface ToggleCallback
     {
       public abstract void onToggled();
     }
   }
