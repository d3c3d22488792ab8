package com.redbooth.welcomecoordinator;

public final class R {
   private R() {
   }

   public static final class attr {
      public static int destiny = 2130968886;
      public static int indicatorSelected = 2130969063;
      public static int indicatorUnselected = 2130969065;
      public static int scrollingEnabled = 2130969372;
      public static int showIndicators = 2130969396;
      public static int view_behavior = 2130969624;

      private attr() {
      }
   }

   public static final class styleable {
      public static int WelcomeCoordinatorLayout_indicatorSelected = 0;
      public static int WelcomeCoordinatorLayout_indicatorUnselected = 1;
      public static int WelcomeCoordinatorLayout_scrollingEnabled = 2;
      public static int WelcomeCoordinatorLayout_showIndicators = 3;
      public static int[] WelcomeCoordinatorLayout = new int[]{2130969063, 2130969065, 2130969372, 2130969396};
      public static int WelcomePageLayout_LayoutParams_destiny = 0;
      public static int WelcomePageLayout_LayoutParams_view_behavior = 1;
      public static int[] WelcomePageLayout_LayoutParams = new int[]{2130968886, 2130969624};

      private styleable() {
      }
   }
}
