/*
 * Stand-in for the in-house library org.dxw.dao (not available): the base the app's DAO factory
 * extends; the callers use none of its members.
 */
package org.dxw.dao;

/**
 * Base of an application's DAO factory.
 */
public abstract class BaseDaoFactory {
}
