package com.albeza.albeza_v2.activity;

/**
 * Changes the gesture password from the security centre: the same two drawings as
 * CreateGestureActivity, replacing the stored pattern.
 */
public class CreateGestureActivity2 extends CreateGestureActivity {
}
