// Stands in for the ProGuard-renamed copy of BRVAH 2.x MultiItemEntity that the app's models implement.
package com.chad.library.adapter.base.entity;

public interface a_2 extends MultiItemEntity {
}
