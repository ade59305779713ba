package rs.zendenix.icmynet.view.commons.tree.common;

import java.util.List;

/**
 * Receives the children a TreeModel loaded for a node.
 */
public interface TreeModelHandler {

	void onResponse(TreeNodeInfo node, List<TreeNodeInfo> children);
}
