/*
 * The five CRUD actions of a controller over the model type T.
 */
package core.javalite.controllers.interfaces;

import org.javalite.activejdbc.Model;

public interface ICoreCRUDController<T extends Model> {

	public void create();

	public void read();

	public void readAll();

	public void update();

	public void delete();
}
