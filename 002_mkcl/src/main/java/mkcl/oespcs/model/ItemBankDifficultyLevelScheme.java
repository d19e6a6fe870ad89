package mkcl.oespcs.model;

/**
 * Item-bank-wise difficulty level marks, listed by ItemBankDifficultyLevelSchemeViewModel. No
 * caller reads or writes any of its members yet.
 */
public class ItemBankDifficultyLevelScheme {

}
