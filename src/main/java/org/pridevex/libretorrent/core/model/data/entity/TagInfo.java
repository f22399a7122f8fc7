/*
 * Empty serializable value, passed whole as the "tag" navigation argument.
 */
package org.pridevex.libretorrent.core.model.data.entity;

import java.io.Serializable;

public class TagInfo implements Serializable {
}
