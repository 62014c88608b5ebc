/*
 * Empty base class with no members, extended by every bean class in this package.
 */
package com.chat.citylove.bean;

public class Entity {

}
