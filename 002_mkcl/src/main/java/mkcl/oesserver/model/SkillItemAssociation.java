/*
 * Links one skill to one item through a row key, two foreign keys and optional loaded Skill and
 * Item objects; the keys and the objects are set independently.
 */
package mkcl.oesserver.model;

@SuppressWarnings("serial")
public class SkillItemAssociation extends OESSERVERBaseModel {

	/**
	 * Primitive keys read 0 until assigned, never null; setSkill leaves fkSkillID untouched.
	 */
	private long skillItemID;
	private long fkSkillID;
	private long fkItemID;

	private Skill skill;
	private Item item;

	public long getSkillItemID() {
		return skillItemID;
	}

	public void setSkillItemID(long skillItemID) {
		this.skillItemID = skillItemID;
	}

	public long getFkSkillID() {
		return fkSkillID;
	}

	public void setFkSkillID(long fkSkillID) {
		this.fkSkillID = fkSkillID;
	}

	public long getFkItemID() {
		return fkItemID;
	}

	public void setFkItemID(long fkItemID) {
		this.fkItemID = fkItemID;
	}

	public Skill getSkill() {
		return skill;
	}

	public void setSkill(Skill skill) {
		this.skill = skill;
	}

	public Item getItem() {
		return item;
	}

	public void setItem(Item item) {
		this.item = item;
	}

}
