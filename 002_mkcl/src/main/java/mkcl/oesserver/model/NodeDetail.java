/*
 * Forms a tree node that pairs an ItemRepository and an ItemBank with a list of child NodeDetail
 * nodes, so callers can build nested structures of any depth.
 */
package mkcl.oesserver.model;

import java.util.List;

public class NodeDetail {
	private ItemRepository itemRepository;

	private ItemBank itemBank;

	/**
	 * This stays null for a node built with the no-argument constructor and never given
	 * setChildList, so code that walks the tree must check it before iterating.
	 */
	private List<NodeDetail> childList;

	/**
	 * Leaves all three fields null, whereas the three-argument constructor sets them in one step.
	 */
	public NodeDetail() {
	}

	public NodeDetail(ItemRepository itemRepository, ItemBank itemBank,
			List<NodeDetail> childList) {
		super();
		this.itemRepository = itemRepository;
		this.itemBank = itemBank;
		this.childList = childList;
	}

	public ItemRepository getItemRepository() {
		return itemRepository;
	}

	public void setItemRepository(ItemRepository itemRepository) {
		this.itemRepository = itemRepository;
	}

	public ItemBank getItemBank() {
		return itemBank;
	}

	public void setItemBank(ItemBank itemBank) {
		this.itemBank = itemBank;
	}

	public List<NodeDetail> getChildList() {
		return childList;
	}

	public void setChildList(List<NodeDetail> childList) {
		this.childList = childList;
	}
}
