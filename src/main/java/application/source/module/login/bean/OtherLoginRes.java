/*
 * Declares an empty class with no fields, constructors or methods.
 */
package application.source.module.login.bean;

public class OtherLoginRes {
}
