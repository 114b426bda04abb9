/*
 * Declares toolbar hooks for showing or hiding the menu button and setting the title from an int
 * value.
 */
package jp.dranelix.app.base;

public interface ToolBarInterface {
  public void setVisible_MenuButton(boolean bVisible);

  public void setTitle_ToolBar(int Title);
}
