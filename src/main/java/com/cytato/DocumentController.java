package com.cytato;

import com.cytato.document.Document;

/**
 * A document area that takes the room's courseware commands itself, handing each to the document
 * of its type.
 */
public interface DocumentController extends Document {
}
