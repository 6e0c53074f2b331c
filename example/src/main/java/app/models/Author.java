/*
 * The ActiveJDBC model over the authors table. It has no rules of its own.
 */
package app.models;

import org.javalite.activejdbc.Model;

public class Author extends Model {
}
