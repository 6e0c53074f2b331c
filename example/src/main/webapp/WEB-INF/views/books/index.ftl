<h1>Books</h1>
<p>read_all, read, create, update, delete and delete_create answer JSON.</p>
