package com.evvetro.games.basketball.game;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactListener;

final class CollisionListener implements ContactListener {
    final GameState game;

    CollisionListener(GameState gamestate) {
        game = gamestate;
    }

    @Override
    public final void a(Contact contact) {
        // Contacts can arrive while no ball body exists; skip them.
        if ((game.ball == null) || (game.ball.body == null)) {
            return;
        }

        // The ball may be either side of the contact; it is handed the other body.
        if (contact.a().b().equals(game.ball.body)) {
            game.ball.onContact(contact.b().b());
        } else if (contact.b().b().equals(game.ball.body)) {
            game.ball.onContact(contact.a().b());
        }
    }

    @Override
    public final void a() { }
    @Override
    public final void c() { }
    @Override
    public final void b() { }
}
