package com.tordalia.oxygen.contact;

/**
 * A contact row. Two persons are equal when name and phone are; the id is not compared, since
 * one contact with two numbers gives two rows with the same contact id.
 */
public class Person {

	private String id;
	private String name;
	private String phone;
	/**
	 * Starts as "" so getIndex never sees null; setLetter keeps that rule.
	 */
	private String letter = "";

	public static Person createBy(String id, String name, String phone) {
		Person person = new Person();
		// Nulls become "", so equals and hashCode can call methods on name and phone without
		// checks.
		person.id = id == null ? "" : id;
		person.name = name == null ? "" : name;
		person.phone = phone == null ? "" : phone;
		return person;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public void setLetter(String letter) {
		this.letter = letter == null ? "" : letter;
	}

	public String getLetter() {
		return letter;
	}

	/**
	 * The upper-case first letter of the pinyin initials if it is A-Z, else "#".
	 */
	public String getIndex() {
		if (letter.length() > 0) {
			char c = Character.toUpperCase(letter.charAt(0));
			// For example, a letter of "zs" gives "Z", while "3x" or "" gives "#".
			if (c >= 'A' && c <= 'Z') {
				return String.valueOf(c);
			}
		}
		return "#";
	}

	public String getHeader() {
		return getIndex();
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Person)) {
			return false;
		}
		Person other = (Person) o;
		return name.equals(other.name) && phone.equals(other.phone);
	}

	@Override
	public int hashCode() {
		// Must use the same fields as equals: name and phone only.
		return name.hashCode() * 31 + phone.hashCode();
	}
}
