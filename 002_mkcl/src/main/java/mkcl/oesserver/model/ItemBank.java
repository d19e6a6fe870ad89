/*
 * Bean for a bank of items that belongs to a repository and may sit under a parent bank, with
 * childNodes holding the banks beneath it so a caller can build a tree. The parent link is a
 * numeric ID while the children are objects, and nothing here keeps the two directions consistent.
 * Name, code, description and a last-updated date are stored as given.
 */
package mkcl.oesserver.model;

import java.util.Date;
import java.util.List;

public class ItemBank extends OESSERVERBaseModel {
	
	private long itemBankID;
	private long fkItemRepositoryID;
	/**
	 * Primitive long, so a bank with no parent must be marked by a value callers agree on; a new
	 * instance holds 0.
	 */
	private long parentItemBankID;
	private long bankTypeID;
	private String name;
	private String code;
	private String description;
	/**
	 * Date kept as the same object passed in and handed out, so mutating it outside also changes
	 * this bean.
	 */
	private Date lastUpdatedDate;
	/**
	 * Null until set, so a leaf bank may carry either null or an empty list depending on who built
	 * the tree.
	 */
	private List<ItemBank> childNodes;
	private ItemRepository itemRepository;
	
	public Date getLastUpdatedDate() {
		return lastUpdatedDate;
	}
	public void setLastUpdatedDate(Date lastUpdatedDate) {
		this.lastUpdatedDate = lastUpdatedDate;
	}
		
	
	public List<ItemBank> getChildNodes() {
		return childNodes;
	}
	public void setChildNodes(List<ItemBank> childNodes) {
		this.childNodes = childNodes;
	}
	public ItemRepository getItemRepository() {
		return itemRepository;
	}
	public void setItemRepository(ItemRepository itemRepository) {
		this.itemRepository = itemRepository;
	}
	public long getItemBankID() {
		return itemBankID;
	}
	public void setItemBankID(long itemBankID) {
		this.itemBankID = itemBankID;
	}
	public long getFkItemRepositoryID() {
		return fkItemRepositoryID;
	}
	public void setFkItemRepositoryID(long fkItemRepositoryID) {
		this.fkItemRepositoryID = fkItemRepositoryID;
	}
	public long getParentItemBankID() {
		return parentItemBankID;
	}
	public void setParentItemBankID(long parentItemBankID) {
		this.parentItemBankID = parentItemBankID;
	}
	public long getBankTypeID() {
		return bankTypeID;
	}
	public void setBankTypeID(long bankTypeID) {
		this.bankTypeID = bankTypeID;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
}
