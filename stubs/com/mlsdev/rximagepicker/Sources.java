// Stand-in for com.mlsdev.rximagepicker.Sources (RxImagePicker): where the picture is taken from.
package com.mlsdev.rximagepicker;

public enum Sources {
    CAMERA,
    GALLERY
}
