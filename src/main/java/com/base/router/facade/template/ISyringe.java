package com.base.router.facade.template;

/**
 * Fills a target's fields from its extras, named &lt;target class&gt;$$Router$$Autowired.
 */
public interface ISyringe {
    void inject(Object target);
}
