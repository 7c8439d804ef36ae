/*
 * Declares no fields or methods; only its implicit no-argument constructor exists.
 */
package application.source.constant;

public class PlatformKey
{
}
