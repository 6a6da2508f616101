/*
 * Groups a named list of child content models with a hidden flag; toContent makes a GroupContent
 * from the group for a drawable and layer.
 */
package lottie.shape;

import java.util.Arrays;
import java.util.List;

import content.Content;
import content.GroupContent;
import drawable.AnimatedDrawable;

public class ShapeGroup implements ContentModel {
  public final String name;
  public final List<ContentModel> items;
  public final boolean hidden;

  public ShapeGroup(
      String name, List<ContentModel> items, boolean hidden) {
    this.name = name;
    // The list is stored as given, not copied, so later changes to the caller's list show through
    // getItems.
    this.items = items;
    this.hidden = hidden;
  }

  public List<ContentModel> getItems() {
    return items;
  }

  public String getName() {
    return name;
  }

  public boolean isHidden() {
    return hidden;
  }

  @Override public Content toContent(AnimatedDrawable drawable, com.airbnb.lottie.model.layer.a_2 layer) {
    return new GroupContent(drawable, layer, this);
  }

  @Override
  public String toString() {
    // Prints each child through its own toString, so nested groups print recursively.
    return "ShapeGroup{" + "name='" + name + "' Shapes: " + Arrays
        .toString(items.toArray()) + '}';
  }
}
