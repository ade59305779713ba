package rs.zendenix.icmynet.mib.client.widgets;

/**
 * Mask/Glass pane interface
 */
public interface CanBlock {

  /**
   * Covers the tree while an expansion runs; unblock removes the cover.
   */
  void block();
  
  void unblock();
}
