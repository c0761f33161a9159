/*
 * Holds the name of the C2D_MESSAGE permission as a string constant.
 */
package com.vallator.apps.stickerapp;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="stickerforwhatsapp.stickerstore.stickercreator.permission.C2D_MESSAGE";
  }
}
